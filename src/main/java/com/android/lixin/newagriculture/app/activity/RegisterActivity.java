/*
 * Registration screen: the user enters a phone number, asks for an SMS code, sets a six-character
 * password, picks an occupation and registers. getPin makes the code on the device with
 * TimerUtil.getNum, keeps it in code together with the phone it went to in codePhone, and posts it
 * to the SMS template service. submit checks the form against those two fields before userRegister
 * posts to the app server. Tapping the occupation field calls getJobList, and responseDataCallback
 * shows the popup once the list arrives. That same callback tells the replies apart by URL and,
 * for the app server, by whether the body contains "jobList".
 */
package com.android.lixin.newagriculture.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.andbase.util.AbStrUtil;
import com.android.lixin.newagriculture.app.adapter.PopWindowAdapter;
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.bean.JobListBean;
import com.android.lixin.newagriculture.app.bean.VerificationCodeBean;
import com.android.lixin.newagriculture.app.util.Md5Util;
import com.android.lixin.newagriculture.app.util.PhoneAndPwdUtil;
import com.android.lixin.newagriculture.app.util.TimerUtil;
import com.android.lixin.newagriculture.app.util.ToastUtil;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private EditText et_userphone;          //用户电话
    private EditText et_pwd;                //用户密码
    private EditText et_passpin;            //短信验证码
    private Button btn_getpin, btn_register;//获取验证码，注册
    private TextView tv_jobkinds;           //职业选择
    private PopupWindow popupWindow;
    private int screenWidth;
    private int screenHeight;
    /**
     * Index of the row last picked in the occupation popup; -1 until the user picks one.
     */
    private int jobPosition = -1;
    /**
     * jobID of the picked occupation, sent with the registration; null until a row in the popup is
     * tapped.
     */
    private String myProfessID;
    private List<JobListBean.JobBean> jobList = new ArrayList<JobListBean.JobBean>();
    private int flag;
    /**
     * Last code made by getPin; submit compares the typed code with it, so every new request
     * replaces the code that was valid before.
     */
    private String code = "";
    private String codePhone;               //验证码发往的手机号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        initData();
        initListener();
    }

    /**
     * 初始化View
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_userphone = (EditText) findViewById(R.id.et_userphone);
        et_passpin = (EditText) findViewById(R.id.et_passpin);
        btn_getpin = (Button) findViewById(R.id.btn_getpin);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        tv_jobkinds = (TextView) findViewById(R.id.tv_jobkinds);
        btn_register = (Button) findViewById(R.id.btn_register);
    }

    /**
     * 初始化Data
     */
    private void initData() {
        tv_title.setText("用户注册");
        WindowManager wm = this.getWindowManager();
        // Used as the popup width so the occupation list spans the screen.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
    }

    /**
     * 初始化Listener
     */
    private void initListener() {
        iv_back.setOnClickListener(this);
        btn_getpin.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        tv_jobkinds.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // A code is requested only when the trimmed phone is non-empty and passes
            // PhoneAndPwdUtil.isPhone; each failed check shows a toast and breaks out without
            // sending anything.
            case R.id.btn_getpin:
                String userphone = et_userphone.getText().toString().trim();
                if (TextUtils.isEmpty(userphone)) {
                    ToastUtil.showToast(context, "请输入手机号码");
                    break;
                }
                boolean isPhone = PhoneAndPwdUtil.isPhone(userphone);
                if (!isPhone) {
                    ToastUtil.showToast(context, "手机号码不正确，请核对后重新输入");
                    break;
                }
                getPin();
                break;
            case R.id.btn_register:
                submit();
                break;
            // The list is fetched again on every tap, and the popup opens only when the reply
            // succeeds.
            case R.id.tv_jobkinds:
                getJobList();
                break;
        }
    }

    /**
     * 表单验证
     */
    private void submit() {
        // The checks run in a fixed order (password, SMS code, occupation) and stop at the first
        // failure with a toast. The trimmed password must be exactly 6 characters, so "12345" and
        // "1234567" are both rejected.
        String pwd = et_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(context, "密码不能为空");
        } else if (pwd.length() != 6) {
            ToastUtil.showToast(context, "请输入6位密码");
        } else {
            String passpin = et_passpin.getText().toString().trim();
            if (TextUtils.isEmpty(passpin)) {
                ToastUtil.showToast(context, "请输入短信验证码");
            } else if (!code.equals(passpin) || !AbStrUtil.etTostr(et_userphone).equals(codePhone)) {
                ToastUtil.showToast(context, "验证码不正确，请重新输入");
            } else {
                String jobkinds = tv_jobkinds.getText().toString().trim();
                if (TextUtils.isEmpty(jobkinds)) {
                    ToastUtil.showToast(context, "请选择职业");
                } else {
                    //校验通过，调注册接口
                    userRegister(AbStrUtil.etTostr(et_userphone), pwd);
                }
            }
        }
    }

    /**
     * 展示职业popuWindow
     */
    public void showPopupWindow() {
        View myView = this.getLayoutInflater().inflate(R.layout.popupwindow, null);
        // Full screen width, fixed height of 300 pixels, focusable so a tap outside or Back can
        // close it.
        popupWindow = new PopupWindow(myView, screenWidth, 300, true);
        //设置背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        //设置可以获取焦点
        popupWindow.setFocusable(true);
        //设置显示的位置
        popupWindow.showAsDropDown(tv_jobkinds);
        ListView lv_popwindow = (ListView) myView.findViewById(R.id.lv_popwindow);
        lv_popwindow.setAdapter(new PopWindowAdapter(context, jobList));
        lv_popwindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name goes into tv_jobkinds, which submit requires to be non-empty, and the
                // id goes into myProfessID, which userRegister sends.
                tv_jobkinds.setText(jobList.get(position).jobName);
                myProfessID = jobList.get(position).jobID;
                if (jobPosition != position) {
                    jobPosition = position;
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 获取短信验证码
     */
    public void getPin() {
        // The code and the target phone are stored before the request is sent, so they are
        // replaced even if sending fails.
        code = TimerUtil.getNum();
        codePhone = AbStrUtil.etTostr(et_userphone);
        AbRequestParams params = new AbRequestParams();
        try {
            // The template value "#code#=<code>" is URL-encoded. UTF-8 is always supported on
            // Java, so the catch branch is not reached in practice.
            params.put("tpl_value", URLEncoder.encode("#code#=" + code, "UTF-8"));
            params.put("dtype", "json");
            params.put("tpl_id", getResources().getString(R.string.juhe_tpl_id));
            params.put("key", getResources().getString(R.string.juhe_key));
            params.put("mobile", AbStrUtil.etTostr(et_userphone));
            doPost(getString(R.string.juhe_url), params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The timer is started on the button after the request is issued, whatever the reply turns
        // out to be.
        TimerUtil timerUtil = new TimerUtil(btn_getpin);
        timerUtil.timers();
    }

    /**
     * 用户注册
     */
    public void userRegister(String userPhone, String password) {
        AbRequestParams params = new AbRequestParams();
        String json = null;
        try {
            // The request body holds cmd userRegister, the phone, the password passed through
            // Md5Util.md5Encode, and myProfessID.
            json = "{\"cmd\":\"userRegister\",\"userPhone\":\"" + userPhone + "\",\"password\":\"" + Md5Util.md5Encode
                    (password) + "\",\"myProfessID\":\"" + myProfessID + "\"}";
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("json", json);
        doPost(getString(R.string.service_url), params, true);
        flag = 1;
    }

    /**
     * 获取职业列表
     */
    public void getJobList() {
        AbRequestParams params = new AbRequestParams();
        String json = null;
        try {
            json = "{\"cmd\":\"getJobList\"}";
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.android.lixin.newagriculture.andbase.util.AbLogUtil.e(context, json);
        params.put("json", json);
        doPost(getString(R.string.service_url), params, true);
        flag = 2;
    }

    @Override
    protected void responseDataCallback(String url, String content) {
        // The base class handles the reply first; this activity then routes it.
        super.responseDataCallback(url, content);
        // Only the job list reply carries jobList; a refusal of either request is shown the same way.
        if (url.equals(getString(R.string.service_url)) && !content.contains("\"jobList\"")) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                String result = (String) jsonObject.get("result");
                String resultNote = (String) jsonObject.get("resultNote");
                // "0" means success: the login screen opens and this activity finishes, so Back
                // does not return to the filled form.
                if ("0".equals(result)) {
                    ToastUtil.showToast(context, "用户注册成功");
                    MyApplication.openActivity(context, LoginActivity.class);
                    finish();
                } else {
                    ToastUtil.showToast(context, resultNote);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.equals(getString(R.string.service_url)) && content.contains("\"jobList\"")) {
            // The new list replaces jobList before the popup is built, so the adapter shows the
            // latest reply.
            JobListBean bean = new Gson().fromJson(content, JobListBean.class);
            if ("0".equals(bean.result)) {
                jobList = bean.jobList;
                showPopupWindow();
            } else {
                ToastUtil.showToast(context, bean.resultNote);
            }
        } else if (url.equals(getString(R.string.juhe_url))) {
            VerificationCodeBean cb = new Gson().fromJson(content, VerificationCodeBean.class);
            // Whether the SMS was sent is judged only by the reason text matching exactly; any
            // other text, including a missing one, counts as failure.
            if ("操作成功".equals(cb.reason)) {
                ToastUtil.showToast(this,"验证码已发送，请注意查收");
            }else{
                ToastUtil.showToast(this,"验证码发送失败");
            }
        }
    }
}
