/*
 * Password reset through an SMS code. The get-code button checks the phone number, makes a code on
 * the device, sends it through the juhe_url endpoint, keeps the code and its target number, and
 * starts the button countdown. Submit requires two non-empty, matching six-character passwords,
 * then a code and phone that match the saved ones. It then posts findPassword with the phone and
 * the MD5 of the new password. On success it opens LoginActivity and closes itself.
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
import com.android.lixin.newagriculture.andbase.util.AbStrUtil;
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.bean.VerificationCodeBean;
import com.android.lixin.newagriculture.app.util.Md5Util;
import com.android.lixin.newagriculture.app.util.PhoneAndPwdUtil;
import com.android.lixin.newagriculture.app.util.TimerUtil;
import com.android.lixin.newagriculture.app.util.ToastUtil;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;//标题
    private EditText et_userphone;
    private EditText et_passpin;
    private Button btn_getpin;//获取验证码
    private EditText et_pwd;
    private EditText et_confirmpwd;
    private Button btn_confirmupdate;//确定修改
    private String code;
    private String codePhone;//验证码发往的手机号
    private int fag=0;
    /**
     * Set to 2 after an SMS request and 1 after findPassword; only the value 1 is checked, for
     * service_url replies, while SMS replies are matched by URL alone.
     */
    private int flag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        initView();
        initData();
        initListener();
    }

    /**
     * 实例化控件
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);

        et_userphone = (EditText) findViewById(R.id.et_userphone);
        et_passpin = (EditText) findViewById(R.id.et_passpin);
        btn_getpin = (Button) findViewById(R.id.btn_getpin);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_confirmpwd = (EditText) findViewById(R.id.et_confirmpwd);
        btn_confirmupdate = (Button) findViewById(R.id.btn_confirmupdate);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //显示标题
        tv_title.setText("忘记密码");
    }

    /**
     * 监听事件
     */
    private void initListener() {
        iv_back.setOnClickListener(this);
        btn_getpin.setOnClickListener(this);
        btn_confirmupdate.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.btn_getpin://获取验证码
                String userphone = et_userphone.getText().toString().trim();

                //1.判断输入的手机号是否为空
                if(TextUtils.isEmpty(userphone)){
                    ToastUtil.showToast(context,"请输入手机号码");
                    return;
                }
                //2.判断输入的手机号码是否正确
                boolean isPhone = PhoneAndPwdUtil.isPhone(userphone);
                if(!isPhone){
                    ToastUtil.showToast(context,"手机号码不正确，请核对后重新输入");
                    return;
                }
                getPin();
                break;
            case R.id.btn_confirmupdate://提交
                submit();
                break;
        }
    }
    /**
     * 提交用户新密码
     */
    private void submit() {
        //1.获取用户输入的密码
        String pwd = et_pwd.getText().toString().trim();
        String confirmpwd = et_confirmpwd.getText().toString().trim();

        // The password checks run before the code checks, so the user fixes password errors before
        // being told about a wrong code.
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(confirmpwd)) {
            ToastUtil.showToast(context, "密码不能为空");
        } else if (pwd.length()!=6|| confirmpwd.length()!=6) {
            ToastUtil.showToast(context, "请输入6位密码");

        } else if (!confirmpwd.equals(pwd)) {
            ToastUtil.showToast(context, "两次输入密码不一致，请核对后重新输入");
        } else {
            String passpin = et_passpin.getText().toString().trim();
            if (TextUtils.isEmpty(passpin)) {//验证码是否为空
                ToastUtil.showToast(context, "请输入短信验证码");
            } else if (!passpin.equals(code) || !AbStrUtil.etTostr(et_userphone).equals(codePhone)) {//验证码
                ToastUtil.showToast(context, "验证码不正确，请重新输入");
            } else {
                // The trimmed plain password is passed on; findPassword hashes it before sending.
                findPassword(AbStrUtil.etTostr(et_userphone), pwd);
            }
        }
    }

    /**
     * 获取短信验证码
     */
    public void getPin() {
        //生成随机数验证码
        code = TimerUtil.getNum();
        // Records which number the code belongs to, so that submit can reject a changed phone
        // field.
        codePhone = AbStrUtil.etTostr(et_userphone);
        AbRequestParams params = new AbRequestParams();
        try {
            params.put("tpl_value", URLEncoder.encode("#code#=" + code, "UTF-8"));
            params.put("dtype", "json");
            params.put("tpl_id", getResources().getString(R.string.juhe_tpl_id));
            params.put("key",getResources().getString(R.string.juhe_key));
            params.put("mobile", AbStrUtil.etTostr(et_userphone));
            doPost(getString(R.string.juhe_url),params);
            // Set only after the post; if encoding threw, flag keeps its earlier value.
            flag=2;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //按钮倒计时
        TimerUtil timerUtil = new TimerUtil(btn_getpin);
        timerUtil.timers();
    }

    /**
     * 找回密码
     *
     * @param userPhone 根据用户的手机号找回密码
     * @param password  用户的密码
     */
    private void findPassword(String userPhone, String password) {

        AbRequestParams params = new AbRequestParams();
        String json = null;
        try {
            json = new JSONObject().put("cmd", "findPassword")
                    .put("phone", userPhone)
                    .put("password", Md5Util.md5Encode(password)).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("json", json);
        doPost(getString(R.string.service_url),params,true);
        // Marks that the next service_url reply is the reset result.
        flag=1;
    }
    /** 获取网络数据的回调接口 */
    @Override
    protected void responseDataCallback(String url, String content) {
        super.responseDataCallback(url, content);
        // A service_url reply is handled only after findPassword has set flag to 1.
        if (url.equals(getString(R.string.service_url)) && flag==1){
            try {
                JSONObject jsonObject = new JSONObject(content);
                String result = (String) jsonObject.get("result");// 接口调用结果
                String resultNote = (String) jsonObject.get("resultNote");
                if ("0".equals(result)) {
                    ToastUtil.showToast(context,"用户找回密码成功");
                    // Login opens before this screen finishes, so going back from login does not
                    // return to the reset form.
                    MyApplication.openActivity(context, LoginActivity.class);
                    ForgetPwdActivity.this.finish();
                } else {
                    ToastUtil.showToast(context,resultNote);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(url.equals( getString(R.string.juhe_url))){
            Gson gson = new Gson();
            VerificationCodeBean verificationCodeBean = gson.fromJson(content,VerificationCodeBean.class);
            // Success is judged by the reason text alone; anything else, including a missing
            // reason, shows the failure toast.
            if("操作成功".equals(verificationCodeBean.reason)){
                ToastUtil.showToast(this,"验证码已发送，请注意查收");
            }else {
                ToastUtil.showToast(this,"验证码发送失败");
            }
        }
    }
}
