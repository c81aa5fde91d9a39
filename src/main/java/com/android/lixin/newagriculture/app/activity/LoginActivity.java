/*
 * Login screen. submit checks the phone and the six-character password locally, then userLogin
 * posts a JSON command holding the password's MD5 digest through doPost. responseDataCallback
 * parses the reply as UserInfoBean and, on result "0", writes the user fields and isLogin into
 * shared preferences before closing. The register and forget-password screens replace this one
 * rather than stack on it.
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
import com.android.lixin.newagriculture.app.bean.UserInfoBean;
import com.android.lixin.newagriculture.app.util.Md5Util;
import com.android.lixin.newagriculture.app.util.PhoneAndPwdUtil;
import com.android.lixin.newagriculture.app.util.SharedPreferencesUtil;
import com.android.lixin.newagriculture.app.util.ToastUtil;
import com.google.gson.Gson;

/**
 * 类描述：登录页面。登录成功后保存用户信息（与退出登录时清空的键相同）并关闭本页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private EditText et_userphone;   //用户电话
    private EditText et_pwd;         //用户密码
    private Button btn_login;        //登录
    private TextView tv_register;    //注册
    private TextView tv_forgetpwd;   //忘记密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_userphone = (EditText) findViewById(R.id.et_userphone);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_forgetpwd = (TextView) findViewById(R.id.tv_forgetpwd);
    }

    private void initData() {
        tv_title.setText("用户登录");
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_forgetpwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_login:
                submit();
                break;
            // Register and ForgetPwd open a new login screen when they succeed, so this one closes.
            case R.id.tv_register:
                MyApplication.openActivity(context, RegisterActivity.class);
                finish();
                break;
            case R.id.tv_forgetpwd:
                MyApplication.openActivity(context, ForgetPwdActivity.class);
                finish();
                break;
        }
    }

    /**
     * 表单验证
     */
    private void submit() {
        // Trimmed, so surrounding spaces neither pass the empty check nor count toward the six
        // characters.
        String userphone = et_userphone.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(userphone)) {
            ToastUtil.showToast(context, "请输入手机号码");
        } else if (!PhoneAndPwdUtil.isPhone(userphone)) {
            ToastUtil.showToast(context, "手机号码不正确，请核对后重新输入");
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(context, "密码不能为空");
        } else if (pwd.length() != 6) {
            ToastUtil.showToast(context, "请输入6位密码");
        } else {
            userLogin(userphone, pwd);
        }
    }

    /**
     * 用户登录
     */
    public void userLogin(String userPhone, String password) {
        AbRequestParams params = new AbRequestParams();
        String json = null;
        try {
            // Only the MD5 digest of the password goes into the request. If md5Encode throws, json
            // stays null and put drops it, so the post goes out without a json field.
            json = "{\"cmd\":\"userLogin\",\"userPhone\":\"" + userPhone + "\",\"password\":\""
                    + Md5Util.md5Encode(password) + "\"}";
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("json", json);
        // The reply comes back through responseDataCallback with this same url, which is how it is
        // matched there.
        doPost(getString(R.string.service_url), params, true);
    }

    @Override
    protected void responseDataCallback(String url, String content) {
        super.responseDataCallback(url, content);
        // Only replies to service_url are handled, and this screen posts nothing else.
        if (url.equals(getString(R.string.service_url))) {
            UserInfoBean bean = new Gson().fromJson(content, UserInfoBean.class);
            // "0" marks success; any other result shows the server's resultNote and keeps the
            // screen open.
            if ("0".equals(bean.result)) {
                // Each user field goes under its own key; jobType is read from the top level of
                // the reply, not from userInfo.
                SharedPreferencesUtil.putSharePre(context, "uid", bean.userInfo.uid);
                SharedPreferencesUtil.putSharePre(context, "nickName", bean.userInfo.nickName);
                SharedPreferencesUtil.putSharePre(context, "userIcon", bean.userInfo.userIcon);
                SharedPreferencesUtil.putSharePre(context, "phoneNum", bean.userInfo.phoneNum);
                SharedPreferencesUtil.putSharePre(context, "myProfess", bean.userInfo.myProfess);
                SharedPreferencesUtil.putSharePre(context, "positionType", bean.userInfo.positionType);
                SharedPreferencesUtil.putSharePre(context, "jobType", bean.jobType);
                SharedPreferencesUtil.putSharePre(context, "isLogin", true);
                ToastUtil.showToast(context, "登录成功");
                // Closes the screen only after the preferences are written.
                finish();
            } else {
                ToastUtil.showToast(context, bean.resultNote);
            }
        }
    }
}
