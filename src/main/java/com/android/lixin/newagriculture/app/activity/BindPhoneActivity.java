/*
 * Lets the user attach a phone number to their account in two steps. The get-code button checks
 * the typed number and makes a code on the device with TimerUtil.getNum. It sends that code
 * through the SMS endpoint named by R.string.juhe_url and keeps both the code and the number it
 * went to. Confirm checks the typed code and the current phone text against those saved values,
 * then posts a bindPhone command with the user id to service_url. responseDataCallback tells the
 * two replies apart by URL. On a successful bind it stores the number under "phoneNum" in shared
 * preferences and closes the screen.
 */
package com.android.lixin.newagriculture.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
 * 绑定手机号
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;//标题
    private EditText et_phone;
    private EditText et_pin;
    private Button btn_getpin;//获取验证码
    private Button btn_confirm;//确认
    /**
     * Set to 1 once a bind request has been posted and never reset; responseDataCallback handles
     * service_url replies only while it is 1.
     */
    private int flag;
    /**
     * Filled by getPin and overwritten on every new request, so only the latest code passes; while
     * still null, submit rejects any input because pin.equals(null) is false.
     */
    private String code;
    /**
     * Kept so that submit can reject a code once the phone field has been edited after the code
     * was requested.
     */
    private String codePhone;//验证码发往的手机号
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindphone);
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

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pin = (EditText) findViewById(R.id.et_pin);
        btn_getpin = (Button) findViewById(R.id.btn_getpin);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //显示标题
        tv_title.setText("绑定手机号");
    }
    /**
     * 监听事件
     */
    private void initListener() {
        iv_back.setOnClickListener(this);
        btn_getpin.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }
    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.iv_back://返回键
                finish();
                break;

            case R.id.btn_getpin://获取验证码
                // Trimmed, so leading or trailing spaces do not fail the empty or format checks.
                String phone = et_phone.getText().toString().trim();

                //1.判断输入的手机号是否为空
                if(TextUtils.isEmpty(phone)){
                    ToastUtil.showToast(context,"请输入手机号码");
                    return;
                }
                //2.判断输入的手机号码是否正确
                boolean isPhone = PhoneAndPwdUtil.isPhone(phone);
                if(!isPhone){
                    ToastUtil.showToast(context,"原手机号码不正确，请核对后重新输入");
                    return;
                }
                // getPin reads the phone field again through AbStrUtil.etTostr instead of taking
                // this validated value.
                getPin();
                break;

            case R.id.btn_confirm:
                submit();
                break;
        }
    }

    /**
     * 校验验证码后提交绑定的手机号
     */
    private void submit() {
        //1.获取用户输入的短信验证码
        String pin = et_pin.getText().toString().trim();
        if(TextUtils.isEmpty(pin)){
            Toast.makeText(BindPhoneActivity.this,"请输入验证码",Toast.LENGTH_SHORT).show();
        } else if(!pin.equals(code) || !AbStrUtil.etTostr(et_phone).equals(codePhone)){
            ToastUtil.showToast(context,"验证码不正确，请重新输入");
        }else{
            bindPhone(AbStrUtil.etTostr(et_phone));
        }
    }
    /**
     * 获取短信验证码
     */
    public void getPin() {
        //生成随机数验证码
        code = TimerUtil.getNum();
        // Recorded before sending so that submit can tie the code to this exact number.
        codePhone = AbStrUtil.etTostr(et_phone);
        AbRequestParams params = new AbRequestParams();
        try {
            // The template value is the text "#code#=" followed by the code, URL-encoded as UTF-8
            // before it is put into the params.
            params.put("tpl_value", URLEncoder.encode("#code#=" + code, "UTF-8"));
            params.put("dtype", "json");
            params.put("tpl_id", getResources().getString(R.string.juhe_tpl_id));
            params.put("key",getResources().getString(R.string.juhe_key));
            params.put("mobile", AbStrUtil.etTostr(et_phone));
            // Posted without setting flag; the reply is recognised in responseDataCallback by its
            // URL alone.
            doPost(getString(R.string.juhe_url), params);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so in practice this branch is not reached; if it
            // were, no SMS would be sent but the countdown below would still start.
            e.printStackTrace();
        }

        //按钮倒计时
        TimerUtil timerUtil = new TimerUtil(btn_getpin);
        timerUtil.timers();
    }
    /**
     * 绑定手机号
     */
    public void bindPhone(String phone){
        AbRequestParams params = new AbRequestParams();
        String json = null;
        try {
            // The body is a JSON object with cmd, the user id from MyApplication.getuId() as a
            // string, and the phone; it is sent as the single "json" form field.
            json = new JSONObject().put("cmd", "bindPhone")
                    .put("uid", String.valueOf(MyApplication.getuId()))
                    .put("phone", phone).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AbLogUtil.e(context, json);
        params.put("json", json);
        doPost(getString(R.string.service_url),params,true);
        // Set after posting so that the matching service_url reply is processed by
        // responseDataCallback.
        flag=1;
    }
    /** 获取网络数据的回调接口 */
    @Override
    protected void responseDataCallback(String url, String content) {
        super.responseDataCallback(url, content);
        // Replies are told apart by URL: service_url with flag 1 is the bind result and juhe_url
        // is the SMS send result.
        if (url.equals(getString(R.string.service_url)) && flag==1){
            try {
                JSONObject jsonObject = new JSONObject(content);
                // Both keys are read as JSON strings; a missing key makes get throw JSONException,
                // which the catch below logs, and no toast is shown.
                String result = (String) jsonObject.get("result");// 接口调用结果
                String resultNote = (String) jsonObject.get("resultNote");
                if ("0".equals(result)) {
                    ToastUtil.showToast(context,"绑定手机号成功");
                    // Saves whatever is in the phone field at reply time under the "phoneNum" key
                    // before closing.
                    SharedPreferencesUtil.putSharePre(context,"phoneNum", AbStrUtil.etTostr(et_phone));
                    finish();
                } else {
                    ToastUtil.showToast(context,resultNote);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(url.equals( getString(R.string.juhe_url))){
            Gson gson = new Gson();
            VerificationCodeBean verificationCodeBean = gson.fromJson(content,VerificationCodeBean.class);
            // The send counts as successful only when the bean's reason equals this exact success
            // text; any other reason or a missing one shows the failure toast.
            if("操作成功".equals(verificationCodeBean.reason)){
                ToastUtil.showToast(this,"验证码已发送，请注意查收");
            }else {
                ToastUtil.showToast(this,"验证码发送失败");
            }
        }

    }

}
