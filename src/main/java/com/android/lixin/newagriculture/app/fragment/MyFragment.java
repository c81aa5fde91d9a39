/*
 * Shows the user's own tab: the login state, a sign-in button that doubles as a points display,
 * and entries to the personal screens. onCreateView finds the views and wires the fixed click
 * targets, and onStart runs each time the tab becomes visible; it refreshes the header from
 * SharedPreferences and, when logged in, sends a points query. Tapping sign-in sends a sign-in
 * request to the same service_url. responseDataCallback tells the two replies apart by their JSON
 * keys, falling back on flag. It then updates tv_signin, turns the sign-in tap on or off, and
 * fills integral and sign, which are handed to the points screen.
 */
package com.android.lixin.newagriculture.app.fragment;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.app.activity.ApplySelectExpertActivity;
import com.android.lixin.newagriculture.app.activity.LoginActivity;
import com.android.lixin.newagriculture.app.activity.MyCollectionActivity;
import com.android.lixin.newagriculture.app.activity.MyInformationActivity;
import com.android.lixin.newagriculture.app.activity.MyIntegrationActivity;
import com.android.lixin.newagriculture.app.activity.MyMessageActivity;
import com.android.lixin.newagriculture.app.activity.MyPublishActivity;
import com.android.lixin.newagriculture.app.activity.QualificationsActivity;
import com.android.lixin.newagriculture.app.activity.SettingsActivity;
import com.android.lixin.newagriculture.app.base.BaseFragment;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.bean.IntegralBean;
import com.android.lixin.newagriculture.app.util.ImageLoaderUtil;
import com.android.lixin.newagriculture.app.util.SharedPreferencesUtil;
import com.android.lixin.newagriculture.app.util.ToastUtil;
import com.android.lixin.newagriculture.app.view.CircleImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends BaseFragment implements View.OnClickListener{

    protected static final int CODE_CAMERA_REQUEST = 0x1;//相机选择框
    protected static final int CODE_GALLERY_REQUEST = 0x2; //相册
    public static final int PHOTOR_JIANQIE_ESOULT = 0;

    private AlertDialog photoDialog;
    private File cameraFile;
    private Bitmap photoBitmap;
    private CircleImageView civ_usericon;

    /** 界面初始化*/
    private RelativeLayout rl_usermessage;
    private TextView tv_username;
    private TextView tv_signin; //签到  积分


    /** 发布 资讯 消息界面*/
    private LinearLayout ll_signin;
    private LinearLayout ll_mypublish;
    private LinearLayout ll_myinfotmation;
    private LinearLayout ll_myintegration;

    /** 设置 显示区域*/
    private TextView tv_applyexpert;
    private TextView tv_mymessage;
    private TextView tv_mycollection;
    private TextView tv_aboutus;

    private TextView tv_myintegration;

    /**
     * 1 marks a sign-in request and 2 a points query. Both post to service_url; responseDataCallback
     * tells a sign-in reply by its integral field and a points reply by integralNum, and uses this
     * value only for a reply with neither (a refusal). Set it with every request.
     */
    private int flag; //访问方法的标记
    /**
     * Cached from preferences in onStart; the apply-expert tap compares this cached copy and does
     * not reread the preference.
     */
    private String positionType; //用户的资质申请状态
    /**
     * Total points as text, taken from a sign-in reply's integral or a points reply's integralNum;
     * it stays null until one of those replies succeeds, and is passed on as the "integral" extra.
     */
    private String integral; //用户签到积分

    /**
     * Starts as an empty list, so opening the points screen before any reply passes an empty
     * record list; a successful points reply replaces it with bean.sign.
     */
    private List<IntegralBean.SignBean> sign = new ArrayList<>();

    /**
     * initView must run before initListener, because the listeners are set on the fields it fills;
     * initData currently does nothing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mine, container, false);

        initView(view);
        initData();
        initListener();

        return view;
    }

    private void initView(View view) {

        civ_usericon = (CircleImageView) view.findViewById(R.id.civ_usericon);
        tv_username = (TextView) view.findViewById(R.id.tv_username);

        ll_signin = (LinearLayout) view.findViewById(R.id.ll_signin);
        ll_mypublish = (LinearLayout) view.findViewById(R.id.ll_mypublish);
        ll_myinfotmation = (LinearLayout) view.findViewById(R.id.ll_myinfotmation);
        ll_myintegration = (LinearLayout) view.findViewById(R.id.ll_myintegration);

        tv_applyexpert = (TextView) view.findViewById(R.id.tv_applyexpert);
        tv_mymessage = (TextView) view.findViewById(R.id.tv_mymessage);
        tv_mycollection = (TextView) view.findViewById(R.id.tv_mycollection);
        tv_aboutus = (TextView) view.findViewById(R.id.tv_aboutus);

        tv_myintegration = (TextView) view.findViewById(R.id.tv_myintegration);

        rl_usermessage = (RelativeLayout) view.findViewById(R.id.rl_usermessage);
        tv_signin = (TextView) view.findViewById(R.id.tv_signin); //用户积分
    }

    /**
     * Nothing is loaded here; the per-visit data is read and requested in onStart instead.
     */
    private void initData() {

    }

    /**
     * Runs every time the fragment starts, so a login or logout done on another screen shows up
     * when the user returns to this tab.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (MyApplication.isLogined()) {

            String  nickName = SharedPreferencesUtil.getSharePreStr(context, "nickName" );
            String  userIcon = SharedPreferencesUtil.getSharePreStr(context, "userIcon" );

            tv_username.setText(nickName);
            ImageLoader.getInstance().displayImage(userIcon, civ_usericon, ImageLoaderUtil.DIO());
            // Once logged in, the header no longer opens the login screen; the logged-out branch
            // attaches the listener again.
            rl_usermessage.setOnClickListener(null);
            // Sends the points query, which sets flag to 2; the reply decides the sign-in label
            // and whether ll_signin stays clickable.
            integral(); //用户签到积分 界面刷新
            // Read each time the tab shows. "0" (not applied) and "2" (rejected) both relabel the
            // button to "submit qualification".
            positionType= SharedPreferencesUtil.getSharePreStr(context, "positionType");
            tv_applyexpert.setText(positionType.equals("0") || positionType.equals("2") ? "提交资质" : "申请专家");

        } else {

            tv_username.setText("未登录");
            civ_usericon.setImageResource(R.mipmap.ic_launcher);
            tv_signin.setText("签到");
            tv_applyexpert.setText("申请专家");
            // Only this branch registers the header, so onClick's rl_usermessage case can fire
            // only while logged out.
            rl_usermessage.setOnClickListener(this);
        }
    }

    /**
     * rl_usermessage is left out on purpose because onStart attaches or clears it depending on
     * login state.
     */
    private void initListener() {
        ll_signin.setOnClickListener(this); //签到 积分 界面跳转
        ll_mypublish.setOnClickListener(this); //发布界面跳转
        ll_myinfotmation.setOnClickListener(this); //资讯界面跳转
        ll_myintegration.setOnClickListener(this);

        tv_applyexpert.setOnClickListener(this); //申请成为专家
        tv_mymessage.setOnClickListener(this); //消息界面跳转
        tv_mycollection.setOnClickListener(this); //收藏界面跳转
        tv_aboutus.setOnClickListener(this); //关于我们
    }

    /**
     * Dispatches on the id of the tapped view; every id handled here is registered either in
     * initListener or in onStart.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.rl_usermessage:  //用户信息
                MyApplication.openActivity(context, LoginActivity.class);

                break;

            case R.id.ll_signin:

                signIn();   //签到
                break;

            case R.id.ll_mypublish:  //发布
                MyApplication.openActivity(context, MyPublishActivity.class);

                break;

            case R.id.ll_myinfotmation:  //资讯
                MyApplication.openActivity(context, MyInformationActivity.class);
                break;

            case R.id.ll_myintegration:  //我的积分
                Bundle bundle = new Bundle();
                // The cast is needed because the field is declared as a List, and Bundle needs a
                // Serializable.
                bundle.putSerializable("sign", (Serializable) sign);
                bundle.putString("integral",integral);
                MyApplication.openActivity(context, MyIntegrationActivity.class, bundle);
                break;

            case R.id.tv_applyexpert: //提交资质
                //申请专家  该操作是判断用户的资质申请状态 （是否给予资质申请标准）
                String myProfess = SharedPreferencesUtil.getSharePreStr(context, "myProfess" ); //资质名称
                String jobType = SharedPreferencesUtil.getSharePreStr(context, "jobType" );     //用户身份

                // The login check comes first; among logged-in users, only jobType "0" goes
                // through the qualification states, and every other jobType goes to
                // ApplySelectExpertActivity.
                if (!MyApplication.isLogined()) {

                    ToastUtil.showToast(context, "用户未登录");
                }else if ("0".equals(jobType)){ //普通用户才可申请资质

                    // This uses the positionType read in onStart. A value outside "0" to "4"
                    // gives no feedback at all.
                    if (positionType.equals("0")) { //未申请状态 申请资质
                        MyApplication.openActivity(context, QualificationsActivity.class);
                    } else if (positionType.equals("1")) { //申请中
                        ToastUtil.showToast(context, "资质审核中");
                    } else if (positionType.equals("2")) { //未通过
                        ToastUtil.showToast(context, "资质未通过审核，请重新提交");
                        // A rejected application shows the reason and then reopens the
                        // qualification form, so the user can resubmit.
                        MyApplication.openActivity(context, QualificationsActivity.class);
                    } else if (positionType.equals("3")){
                        ToastUtil.showToast(context, "你已是" + myProfess);
                    } else if (positionType.equals("4")){
                        ToastUtil.showToast(context, "用户已被禁用");
                    }
                }else{

                    MyApplication.openActivity(context, ApplySelectExpertActivity.class);
                }

                break;

            case R.id.tv_mymessage: //消息列表

                MyApplication.openActivity(context, MyMessageActivity.class);
                break;

            case R.id.tv_mycollection:  //我的收藏

                MyApplication.openActivity(context, MyCollectionActivity.class);
                break;

            case R.id.tv_aboutus:

                MyApplication.openActivity(context, SettingsActivity.class);
                break;
        }
    }

    /**  签到 */
    public void signIn(){

        //签到成功后签到按钮失效

        AbRequestParams params = new AbRequestParams();
        // The body is built by string concatenation; for a uid of 12 it reads
        // {"cmd":"signIn","uid":"12"}.
        String json = "{\"cmd\":\"signIn\",\"uid\":\"" + MyApplication.getuId() + "\"}";
        params.put("json",json);
        doPost(getString(R.string.service_url), params, true);
        // flag records which request went out last; a later request overwrites it, so a refusal
        // reply is credited to the most recent request.
        flag = 1;
    }

    /** 获取积分*/
    public void integral(){

        AbRequestParams params = new AbRequestParams();
        String json = "{\"cmd\":\"integral\",\"uid\":\"" + MyApplication.getuId() + "\"}";
        params.put("json",json);
        doPost(getString(R.string.service_url), params, true);
        flag = 2;
    }


    /**
     * Worked examples: {"result":"0","integral":"35",…} takes the first branch, shows 35 and
     * disables sign-in. {"result":"1","resultNote":…} with flag 1 also takes the first branch and
     * shows a toast; with flag 2 it falls to the second branch.
     */
    @Override
    protected void responseDataCallback(String url, String content) {
        super.responseDataCallback(url, content);


        if (url.equals(getString(R.string.service_url)) && (content.contains("\"integral\"")
                || flag == 1 && !content.contains("\"integralNum\""))){  //签到按钮签到

            try {
                JSONObject jsonObject = new JSONObject(content);
                // get throws JSONException when a key is missing; the catch below then leaves the
                // UI as it was.
                String result = (String) jsonObject.get("result");
                String resultNote = (String) jsonObject.get("resultNote");

                if ("1".equals(result)){ //失败
                    ToastUtil.showToast(context,resultNote);
                }else{
                    integral = (String) jsonObject.get("integral");
                    //积分界面签到按钮上显示签到后的总积分
                    tv_signin.setText(integral);
                    // After a successful sign-in the button shows the total and stops reacting,
                    // which prevents a second sign-in from this view.
                    ll_signin.setOnClickListener(null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }else if (url.equals(getString(R.string.service_url)) && (content.contains("\"integralNum\"") || flag == 2)){

            IntegralBean bean = new Gson().fromJson(content, IntegralBean.class);
            // "0" means success here, the same convention as the "1"-means-failure check in the
            // sign-in branch.
            if ("0".equals(bean.result)){


                //签到记录，传给积分界面
                sign = bean.sign;

                integral = bean.integralNum;

                //积分界面签到按钮上显示签到后的总积分
                if ("0".equals(bean.signIn)){ //未签到
                    tv_signin.setText("签到");
                    ll_signin.setOnClickListener(this);
                }else{
                    tv_signin.setText(integral);
                    ll_signin.setOnClickListener(null);
                }


            }else{
                // On failure, sign and integral keep their previous values.
                ToastUtil.showToast(context,bean.resultNote);
            }
        }
    }

}
