/*
 * Change-password screen. submit checks three trimmed six-character fields and that the new
 * password was typed the same twice. changePassword then posts a command with the stored uid and
 * the MD5 digests of both passwords. responseDataCallback reads result and resultNote, closing on
 * "0" and showing the note otherwise.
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
import com.android.lixin.newagriculture.app.util.Md5Util;
import com.android.lixin.newagriculture.app.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用：修改密码
 */
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private EditText et_oldpwd;      //原密码
    private EditText et_newpwd;      //新密码
    private EditText et_confirmpwd;  //确认新密码
    private Button btn_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifypwd);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_oldpwd = (EditText) findViewById(R.id.et_oldpwd);
        et_newpwd = (EditText) findViewById(R.id.et_newpwd);
        et_confirmpwd = (EditText) findViewById(R.id.et_confirmpwd);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
    }

    private void initData() {
        tv_title.setText("修改密码");
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_confirm:
                submit();
                break;
        }
    }

    /**
     * 表单验证
     */
    private void submit() {
        String oldpwd = et_oldpwd.getText().toString().trim();
        String pwd = et_newpwd.getText().toString().trim();
        String confirmpwd = et_confirmpwd.getText().toString().trim();
        // All three fields are checked for emptiness first, so one message covers any blank field.
        if (TextUtils.isEmpty(oldpwd) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(confirmpwd)) {
            ToastUtil.showToast(context, "密码不能为空");
        } else if (oldpwd.length() != 6 || pwd.length() != 6 || confirmpwd.length() != 6) {
            ToastUtil.showToast(context, "请输入6位密码");
        } else if (!confirmpwd.equals(pwd)) {
            ToastUtil.showToast(context, "两次输入密码不一致，请核对后重新输入");
        } else {
            changePassword(oldpwd, pwd);
        }
    }

    /**
     * 修改密码
     */
    private void changePassword(String oldPassword, String password) {
        AbRequestParams params = new AbRequestParams();
        String json = null;
        try {
            // JSONObject escapes quotes and backslashes in the values, so the command stays valid
            // JSON.
            json = new JSONObject().put("cmd", "changePassword")
                    .put("uid", MyApplication.getuId())
                    .put("oldPassword", Md5Util.md5Encode(oldPassword))
                    .put("password", Md5Util.md5Encode(password)).toString();
        } catch (Exception e) {
            // On any failure json stays null and put drops it, so the request goes out without a
            // json field.
            e.printStackTrace();
        }
        params.put("json", json);
        doPost(getString(R.string.service_url), params, true);
    }

    @Override
    protected void responseDataCallback(String url, String content) {
        super.responseDataCallback(url, content);
        if (url.equals(getString(R.string.service_url))) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                // A reply missing result or resultNote throws JSONException, which is only
                // printed, so the screen stays open with no message.
                String result = (String) jsonObject.get("result");
                String resultNote = (String) jsonObject.get("resultNote");
                if ("0".equals(result)) {
                    ToastUtil.showToast(context, "修改密码成功");
                    // Closes only on success, so after an error the typed passwords stay in place.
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
