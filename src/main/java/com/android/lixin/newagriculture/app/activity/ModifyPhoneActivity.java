/*
 * Changes the account phone number in two steps. getPin makes a code on the device and remembers
 * it with the old number it was sent to. It then posts an SMS request to juhe_url and starts a
 * countdown on the button through TimerUtil. submit checks the typed code and old number against
 * those saved values and validates the new number, then changePhone posts a changePhone command.
 * responseDataCallback tells the two replies apart by URL, and flag gates the service reply.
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
import com.android.lixin.newagriculture.app.bean.VerificationCodeBean;
import com.android.lixin.newagriculture.app.util.PhoneAndPwdUtil;
import com.android.lixin.newagriculture.app.util.SharedPreferencesUtil;
import com.android.lixin.newagriculture.app.util.TimerUtil;
import com.android.lixin.newagriculture.app.util.ToastUtil;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用：修改手机号
 **/
public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private Button btn_confirm, btn_getpin;
	private TextView tv_title;
	private EditText et_oldphone, et_pin, et_newphone;
	/**
	 * 获取到的验证码
	 */
	private String code;
	/**
	 * 验证码发往的原手机号
	 */
	private String codePhone;
	/**
	 * Set to 1 by changePhone; a service_url reply is processed only after that.
	 */
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyphone);

		initView();
		initData();
		initListener();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_oldphone = (EditText) findViewById(R.id.et_oldphone);
		et_pin = (EditText) findViewById(R.id.et_pin);
		btn_getpin = (Button) findViewById(R.id.btn_getpin);
		et_newphone = (EditText) findViewById(R.id.et_newphone);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
	}

	private void initData() {
		tv_title.setText("修改手机号");
	}

	private void initListener() {
		iv_back.setOnClickListener(this);
		btn_getpin.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				this.finish();
				break;
			case R.id.btn_getpin:
				// A code is requested only for a non-empty old number that PhoneAndPwdUtil.isPhone
				// accepts.
				String oldphone = et_oldphone.getText().toString().trim();
				if (TextUtils.isEmpty(oldphone)) {
					ToastUtil.showToast(this.context, "请输入原手机号码");
					return;
				} else {
					boolean isPhone = PhoneAndPwdUtil.isPhone(oldphone);
					if (!isPhone) {
						ToastUtil.showToast(this.context, "原手机号码不正确，请核对后重新输入");
						return;
					} else {
						getPin();
					}
				}
				break;
			case R.id.btn_confirm:
				submit();
				break;
		}
	}

	private void submit() {
		// 验证验证码
		String pin = et_pin.getText().toString().trim();
		// The code field must be non-empty and equal to code, which is null until getPin runs, so
		// confirm always fails before a code has been requested. The old-number field must also
		// still equal codePhone, so editing it after the request invalidates the code.
		if (TextUtils.isEmpty(pin)) {
			ToastUtil.showToast(this.context, "请输入验证码");
			return;
		} else if (!pin.equals(code) || !AbStrUtil.etTostr(et_oldphone).equals(codePhone)) {
			ToastUtil.showToast(this.context, "验证码不正确，请重新输入");
			return;
		} else {
			String newphone = et_newphone.getText().toString().trim();
			if (TextUtils.isEmpty(newphone)) {
				ToastUtil.showToast(this.context, "请输入新手机号码");
				return;
			} else {
				boolean isPhone = PhoneAndPwdUtil.isPhone(newphone);
				if (!isPhone) {
					ToastUtil.showToast(this.context, "新手机号码不正确，请核对后重新输入");
				} else {
					// A new number equal to the old one is refused before any request is made.
					if (newphone.equals(AbStrUtil.etTostr(et_oldphone))) {
						ToastUtil.showToast(this.context, "新手机号码与原手机号码相同，无需更改");
					} else {
						changePhone(AbStrUtil.etTostr(et_oldphone), newphone);
					}
				}
			}
		}
	}

	/**
	 * 获取验证码
	 */
	public void getPin() {
		// The code is generated locally, sent by SMS and later compared locally in submit; each
		// new request replaces the previous code and number.
		code = TimerUtil.getNum();
		codePhone = AbStrUtil.etTostr(et_oldphone);
		// 创建请求参数
		AbRequestParams params = new AbRequestParams();
		try {
			// The template value is URL-encoded, so a code of 1234 goes out as %23code%23%3D1234.
			params.put("tpl_value", URLEncoder.encode("#code#=" + code, "UTF-8"));
			params.put("dtype", "json");
			params.put("tpl_id", this.getString(R.string.juhe_tpl_id));
			params.put("key", this.getString(R.string.juhe_key));
			params.put("mobile", AbStrUtil.etTostr(et_oldphone));

			this.doPost(this.getString(R.string.juhe_url), params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The countdown on btn_getpin starts even if the encoding step threw and no request was
		// sent.
		TimerUtil timerUtil = new TimerUtil(btn_getpin);
		timerUtil.timers();
	}

	/**
	 * 修改手机号
     */
	public void changePhone(String oldphone, String phone) {
		AbRequestParams params = new AbRequestParams();

		String json = null;
		try {
			// Both numbers are escaped and quoted by JSONObject.quote; the uid is inserted between
			// literal quotes.
			json = "{\"cmd\":\"changePhone\",\"uid\":\"" + MyApplication.getuId() + "\",\"oldPhone\":" + JSONObject.quote(oldphone)
					+ ",\"phone\":" + JSONObject.quote(phone)
					+ "}";
		} catch (Exception e) {
			e.printStackTrace();
		}
		AbLogUtil.e(context, json);
		params.put("json", json);
		this.doPost(this.getString(R.string.service_url), params, true);
		flag = 1;
	}

	@Override
	protected void responseDataCallback(String url, String content) {
		super.responseDataCallback(url, content);
		if (url.equals(this.getString(R.string.service_url)) && flag == 1) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				String result = (String) jsonObject.get("result");
				String resultNote =(String)jsonObject.get("resultNote");
				if ("0".equals(result)){
					ToastUtil.showToast(context, "修改手机号成功");
					// The new number read from the field is stored under phoneNum before the
					// screen closes.
					SharedPreferencesUtil.putSharePre(context, "phoneNum", AbStrUtil.etTostr(et_newphone));
					finish();
				} else	{
					ToastUtil.showToast(context, resultNote);
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (url.equals(this.getString(R.string.juhe_url))) {
			VerificationCodeBean verificationCodeBean = new Gson().fromJson(content, VerificationCodeBean.class);
			if ("操作成功".equals(verificationCodeBean.reason)) {
				ToastUtil.showToast(this, "验证码已发送，请注意查收");
			} else {
				ToastUtil.showToast(this, "验证码发送失败");
			}

		}
	}
}
