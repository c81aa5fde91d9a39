/*
 * Feedback screen. The submit case checks the trimmed text, then suggestion posts a suggestion
 * command with the stored uid through doPost. responseDataCallback thanks the user and closes on
 * result "0", and shows resultNote otherwise.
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
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用：意见反馈
 */
public class SuggestionActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private EditText et_suggestion;  //反馈内容
    private Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_suggestion = (EditText) findViewById(R.id.et_suggestion);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_title.setText("意见反馈");
        iv_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit:
                String suggestionText = et_suggestion.getText().toString().trim();
                // After trimming, text made only of spaces counts as empty.
                if (TextUtils.isEmpty(suggestionText)) {
                    ToastUtil.showToast(context, "反馈内容不能为空");
                } else {
                    suggestion(suggestionText);
                }
                break;
        }
    }

    /**
     * 提交意见反馈
     */
    private void suggestion(String suggestionText) {
        AbRequestParams params = new AbRequestParams();
        String json = null;
        try {
            // JSONObject escapes quotes and newlines in the feedback, so the command stays valid
            // JSON.
            json = new JSONObject().put("cmd", "suggestion")
                    .put("uid", MyApplication.getuId())
                    .put("suggestionText", suggestionText).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If building the JSON failed, json is null and put drops it, so the post has no json
        // field.
        params.put("json", json);
        doPost(getString(R.string.service_url), params, true);
    }

    @Override
    protected void responseDataCallback(String url, String content) {
        super.responseDataCallback(url, content);
        if (url.equals(getString(R.string.service_url))) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                // A missing result or resultNote lands in the catch below; the screen then stays
                // open with no message.
                String result = (String) jsonObject.get("result");
                String resultNote = (String) jsonObject.get("resultNote");
                if ("0".equals(result)) {
                    ToastUtil.showToast(context, "提交成功，感谢您的反馈");
                    // Closes only on success, so the text stays for a retry after an error.
                    finish();
                } else {
                    ToastUtil.showToast(context, resultNote);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
