/*
 * Lets the user change their nickname. The stored nickname is shown as the field's hint. Confirm
 * trims the input, rejects an empty value and posts a changeNickName JSON command to the service
 * URL. The response callback acts only while flag is 1; it shows the server's outcome and, on
 * success, saves the new name to shared preferences and closes the screen.
 */
package com.android.lixin.newagriculture.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.andbase.util.AbLogUtil;
import com.android.lixin.newagriculture.andbase.util.AbStrUtil;
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.util.SharedPreferencesUtil;
import com.android.lixin.newagriculture.app.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用：修改昵称
 **/
public class ModifyNameActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_back;
	private Button btn_confirm;
	private TextView tv_title;
	private EditText et_myname;
	/**
	 * Set to 1 once the change request has been sent; responseDataCallback ignores service_url
	 * replies until then.
	 */
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyname);

		// initView must run first, because initData and initListener both use the views it looks
		// up.
		initView();
		initData();
		initListener();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_myname = (EditText) findViewById(R.id.et_myname);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
	}

	private void initData() {
		tv_title.setText("修改昵称");
		String nickName = SharedPreferencesUtil.getSharePreStr(context, "nickName");
		// The current nickname appears only as a hint, not as text, so pressing confirm without
		// typing gives an empty field and the request is refused.
		et_myname.setHint(nickName);
	}

	private void initListener() {
		iv_back.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				this.finish();
				break;
			case R.id.btn_confirm:
				submit();
				break;
		}
	}

	private void submit() {
		// Trimming makes a name of only spaces count as empty, and leading or trailing spaces are
		// never sent.
		String myname = et_myname.getText().toString().trim();
		if (TextUtils.isEmpty(myname)) {
			ToastUtil.showToast(this.context, "昵称不能为空");
			return;
		} else {
			changeNickName(myname);
		}
	}

	/**
	 * 修改昵称
     */
	private void changeNickName(String name) {
		AbRequestParams params = new AbRequestParams();

		String json = null;
		try {
			// JSONObject.quote escapes the name and wraps it in quotes, so a"b is sent as "a\"b"
			// and the body stays valid JSON; the uid is placed between literal quotes without
			// escaping.
			json = "{\"cmd\":\"changeNickName\",\"uid\":\"" + MyApplication.getuId()
					+ "\",\"nickName\":" + JSONObject.quote(name)
					+ "}";
		} catch (Exception e) {
			e.printStackTrace();
		}
		AbLogUtil.e(context, json);
		params.put("json", json);
		this.doPost(this.getString(R.string.service_url), params, true);
		// Only this method sets flag, so service_url replies are handled only after a change
		// request has been sent.
		flag = 1;
	}

	@Override
	protected void responseDataCallback(String url, String content) {
		super.responseDataCallback(url, content);
		if (url.equals(this.getString(R.string.service_url)) && flag == 1) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				// Both fields must be JSON strings for these casts; a missing key raises
				// JSONException, which is caught and only printed.
				String result = (String) jsonObject.get("result");
				String resultNote =(String)jsonObject.get("resultNote");
				if ("0".equals(result)){
					ToastUtil.showToast(context, "修改昵称成功");
					// The saved value is the field's text read again at reply time, through
					// AbStrUtil.etTostr.
					SharedPreferencesUtil.putSharePre(context, "nickName", AbStrUtil.etTostr(et_myname));
					finish();
				} else	{
					ToastUtil.showToast(context, resultNote);
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
