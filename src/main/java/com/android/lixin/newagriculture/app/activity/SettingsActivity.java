/*
 * Runs the settings screen. As soon as it opens, it checks the server for a newer app version. On
 * tap it fetches the about-us and terms page addresses and opens them in WebViewActivity, and it
 * also clears the cache and logs the user out. An update reply stores version_name and updata_url
 * and sets isUpdata, after which tapping the update row shows a dialog whose confirm button starts
 * DownloadService. MyReceiver is registered in onCreate and unregistered in onDestroy; it tracks
 * the download through isDown and the progress bar, and installs the file only after
 * matchesInstalledPackage accepts it.
 */
package com.android.lixin.newagriculture.app.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lixin.newagriculture.DownFile.DownloadService;
import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.andbase.util.AbAppUtil;
import com.android.lixin.newagriculture.andbase.util.AbLogUtil;
import com.android.lixin.newagriculture.andbase.util.AbStrUtil;
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.bean.UpdateBean;
import com.android.lixin.newagriculture.app.util.AppVersionUtil;
import com.android.lixin.newagriculture.app.util.DataCleanManager;
import com.android.lixin.newagriculture.app.util.SharedPreferencesUtil;
import com.android.lixin.newagriculture.app.util.ToastUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings screen. All three server requests post to the same service URL, so responseDataCallback
 * tells a reply by the field only it carries (newAboutMe, terms, versionNumber); the flag field only
 * decides where a reply with none of them (a refusal) goes.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_aboutus;
    private TextView tv_instruction;
    private TextView tv_update;
    private RelativeLayout rl_update;
    private TextView tv_suggestion;
    private TextView tv_cache;
    private LinearLayout ll_clearcache;
    private Button btn_loginout;
    private TextView tv_titles;
    private TextView tv_OK;
    private TextView tv_CANCEL;
    /**
     * Filled only by a successful update reply: version_code is the server's numeric version that
     * is compared with the installed one, and updata_url is the address handed to DownloadService.
     */
    private int version_code;
    private String version_name;
    private String updata_url;
    private MyReceiver receiver;
    /**
     * Becomes true once an update reply reports a higher version than the installed one, and
     * nothing in this class sets it back to false.
     */
    private boolean isUpdata = false;
    /**
     * Action strings that the receiver registered in onCreate listens for; a progress broadcast
     * carries an int progress extra and a success broadcast carries a serializable file extra.
     */
    public static final String ACTION_DOWNLOAD_PROGRESS = "my_download_progress";
    public static final String ACTION_DOWNLOAD_SUCCESS = "my_download_success";
    public static final String ACTION_DOWNLOAD_FAIL = "my_download_fail";
    private ProgressBar progBar;
    private TextView tv_sop;
    /**
     * True from startDownloadService until MyReceiver gets a success or failure broadcast; while
     * it is true, taps on the update row do nothing, so that row cannot start a second download.
     */
    private boolean isDown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        //创建接收器并注册
        receiver = new MyReceiver();
        // The receiver is registered before initData starts the update check, so it is listening
        // before any download can begin.
        IntentFilter intFil = new IntentFilter();
        intFil.addAction(ACTION_DOWNLOAD_PROGRESS);
        intFil.addAction(ACTION_DOWNLOAD_SUCCESS);
        intFil.addAction(ACTION_DOWNLOAD_FAIL);
        registerReceiver(receiver, intFil);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_aboutus = (TextView) findViewById(R.id.tv_aboutus);
        tv_instruction = (TextView) findViewById(R.id.tv_instruction);
        tv_update = (TextView) findViewById(R.id.tv_update);
        rl_update = (RelativeLayout) findViewById(R.id.rl_update);
        tv_suggestion = (TextView) findViewById(R.id.tv_suggestion);
        tv_cache = (TextView) findViewById(R.id.tv_cache);
        ll_clearcache = (LinearLayout) findViewById(R.id.ll_clearcache);
        btn_loginout = (Button) findViewById(R.id.btn_loginout);
        progBar = (ProgressBar) findViewById(R.id.progressBar1);
        tv_sop = (TextView) findViewById(R.id.tv_sop);
    }

    private void initData() {
        tv_title.setText("我的设置");


        // The version check starts immediately, so the red dot and isUpdata can be set without the
        // user tapping anything.
        getUpdata();

        // A failed size lookup is only logged, and the label then keeps its layout text.
        try {
            tv_cache.setText(DataCleanManager.getTotalCacheSize(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void initListener() {
        iv_back.setOnClickListener(this);
        tv_aboutus.setOnClickListener(this);
        tv_instruction.setOnClickListener(this);
        rl_update.setOnClickListener(this);
        tv_suggestion.setOnClickListener(this);
        ll_clearcache.setOnClickListener(this);
        btn_loginout.setOnClickListener(this);
    }

    @Override

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_aboutus://关于我们
                aboutMe();
                break;
            case R.id.tv_instruction://使用条款
                terms();//条款获取
                break;
            case R.id.rl_update:
                if (!isDown) {
                    if (isUpdata) {//有更新
                        showUpdateDialog();
                    } else {
                        ToastUtil.showToast(this, "已是最新版本");
                    }
                }
                break;
            case R.id.tv_suggestion:
                MyApplication.openActivity(context, SuggestionActivity.class);
                break;
            case R.id.ll_clearcache:
                // Clearing is skipped only when the label reads exactly 0.0KB; any other text
                // clears the cache and then reloads the label from a fresh size lookup.
                if ("0.0KB".equals(AbStrUtil.tvTostr(tv_cache))) {
                    ToastUtil.showToast(context, "你的缓存为0.0KB，无需清理");
                } else {
                    DataCleanManager.clearAllCache(context);
                    ToastUtil.showToast(context, "缓存清理完成");
                    try {
                        tv_cache.setText(DataCleanManager.getTotalCacheSize(context));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.btn_loginout:
                //清理用户身份信息
                SharedPreferencesUtil.putSharePre(context, "uid", "");//用户id
                SharedPreferencesUtil.putSharePre(context, "nickName", "");
                SharedPreferencesUtil.putSharePre(context, "phoneNum", "");
                SharedPreferencesUtil.putSharePre(context, "userIcon", "");
                SharedPreferencesUtil.putSharePre(context, "myProfess", "");
                SharedPreferencesUtil.putSharePre(context, "positionType", "");
                SharedPreferencesUtil.putSharePre(context, "isLogin", false);
                ToastUtil.showToast(context, "已安全退出账号");
                MyApplication.openActivity(context, LoginActivity.class);
                this.finish();
                break;
            default:
                break;

        }
    }

    /**
     * 显示更新dialog
     */
    private void showUpdateDialog() {
        final AlertDialog updateDialog = new AlertDialog.Builder(this).create();
        updateDialog.show();
        updateDialog.getWindow().setContentView(R.layout.dialog_update);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
        updateDialog.getWindow().setContentView(view);
        // The three text views are looked up in the inflated view that becomes the dialog content,
        // so the listeners below attach to the views actually shown.
        tv_titles = (TextView) view.findViewById(R.id.tv_title);
        tv_OK = (TextView) view.findViewById(R.id.tv_yes);
        tv_CANCEL = (TextView) view.findViewById(R.id.tv_no);
        // Example: installed name 1.0 and a stored version_name of 1.1 produce a prompt naming
        // both versions and asking whether to update.
        tv_titles.setText("当前版本：" + AppVersionUtil.getVersionName(SettingsActivity.this) +
                "，发现新版本：" + version_name + "，是否更新？");
        updateDialog.getWindow().setGravity(Gravity.CENTER);
        tv_OK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm passes the stored updata_url to the download service and closes the
                // dialog, while cancel only closes it.
                startDownloadService(updata_url);

                updateDialog.dismiss();
            }
        });

        tv_CANCEL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });
    }


    /**
     * 启动下载服务来下载apk
     */
    void startDownloadService(String DownUrl) {
        // isDown is set first so the update row ignores taps until MyReceiver sees success or
        // failure; the extras fag=start and url tell DownloadService which address to fetch.
        isDown = true;
        tv_sop.setVisibility(View.VISIBLE);
        progBar.setVisibility(View.VISIBLE);
        Intent it = new Intent(SettingsActivity.this, DownloadService.class);
        it.putExtra("fag", "start");
        it.putExtra("url", DownUrl);
        startService(it);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //发消息给Service 让其停止下载apk
        Intent it = new Intent(SettingsActivity.this, DownloadService.class);
        it.putExtra("fag", "stop");
        startService(it);

        progBar.setProgress(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //取消广播注册
        unregisterReceiver(receiver);
    }

    /**
     * 关于我们
     */
    public void aboutMe() {
        AbRequestParams params = new AbRequestParams();
        // The uid is placed into the request JSON as a string. flag 1 marks a refusal as an
        // aboutMe answer.
        String json = "{\"cmd\":\"aboutMe\",\"uid\":\"" + MyApplication.getuId() + "\"}";

        AbLogUtil.e(context, json);
        params.put("json", json);
        doPost(getString(R.string.service_url), params, true);
        flag = 1;
    }

    private int flag;

    /**
     * 使用条款
     */
    public void terms() {
        AbRequestParams params = new AbRequestParams();
        // flag 2 marks a refusal as a terms answer.
        String json = "{\"cmd\":\"terms\",\"uid\":\"" + MyApplication.getuId() + "\"}";
        AbLogUtil.e(context, json);
        params.put("json", json);
        doPost(getString(R.string.service_url), params, true);
        flag = 2;
    }

    /**
     * 版本更新
     */
    public void getUpdata() {
        AbRequestParams params = new AbRequestParams();
        // The update check sends no uid. flag 3 marks a refusal as its reply.
        String json = "{\"cmd\":\"getUpdata\"}";
        AbLogUtil.e(context, json);
        params.put("json", json);
        doPost(getString(R.string.service_url), params, true);
        flag = 3;
    }

    @Override
    protected void responseDataCallback(String url, String content) {
        super.responseDataCallback(url, content);
        // The first branch takes a reply that contains newAboutMe, or a reply with none of the
        // three fields while flag is 1. Example: a terms reply arriving while flag is still 1
        // contains terms, so it fails this check and falls to the next branch.
        if (url.equals(getString(R.string.service_url)) && (content.contains("\"newAboutMe\"")
                || flag == 1 && !content.contains("\"terms\"") && !content.contains("\"versionNumber\""))) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(content);
                // Both keys must be present as strings, because a missing key throws
                // JSONException, which is only logged. A result of 1 shows resultNote, and any
                // other value opens the about-us address in WebViewActivity.
                String result = (String) jsonObject.get("result");
                String resultNote = (String) jsonObject.get("resultNote");

                if ("1".equals(result)) {
                    ToastUtil.showToast(context, resultNote);
                } else {
                    Bundle bundle = new Bundle();
                    String newAboutMe = (String) jsonObject.get("newAboutMe");
                    bundle.putString("url", newAboutMe);//关于我们地址
                    bundle.putString("title", "关于我们");
                    MyApplication.openActivity(context, WebViewActivity.class, bundle);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.equals(getString(R.string.service_url)) && (content.contains("\"terms\"")
                || flag == 2 && !content.contains("\"versionNumber\""))) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(content);
                // Same handling as the about-us branch: a result of 1 shows resultNote, and
                // otherwise the terms address is opened under the terms title.
                String result = (String) jsonObject.get("result");
                String resultNote = (String) jsonObject.get("resultNote");

                if ("1".equals(result)) {
                    ToastUtil.showToast(context, resultNote);
                } else {
                    Bundle bundle = new Bundle();
                    String terms = (String) jsonObject.get("terms");
                    bundle.putString("url", terms);//使用条款地址
                    bundle.putString("title", "使用条款");
                    MyApplication.openActivity(context, WebViewActivity.class, bundle);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.equals(getString(R.string.service_url)) && (content.contains("\"versionNumber\"") || flag == 3)) {
            Gson gson = new Gson();
            UpdateBean updateBean = gson.fromJson(content, UpdateBean.class);
            // Here a result of 0 means success; any other result shows resultNote and leaves the
            // stored version fields untouched.
            if ("0".equals(updateBean.result)) {
                version_code = Integer.valueOf(updateBean.versionNumber);
                version_name = updateBean.versionName;

                // Example: a versionNumber of 12 against an installed code of 10 adds the red dot,
                // stores the address and sets isUpdata; a value of 10 or lower changes nothing.
                if (version_code > AppVersionUtil.getVersionCode(SettingsActivity.this)) {//与当前安装的版本号比较
                    Drawable redDot = getResources().getDrawable(R.mipmap.ic_spot);//小红点
                    // setCompoundDrawables draws nothing without bounds, so the dot is sized to
                    // its own minimum width and height.
                    redDot.setBounds(0, 0, redDot.getMinimumWidth(), redDot.getMinimumHeight());
                    tv_update.setCompoundDrawables(null, null, redDot, null);

                    updata_url = updateBean.updataAddress;//apk下载连接
                    isUpdata = true;
                }
            } else {
                ToastUtil.showToast(context, updateBean.resultNote);
            }
        }
    }

    /**
     * 判断安装包与当前应用的包名和签名是否一致
     */
    private boolean matchesInstalledPackage(File apk) {
        // A null or non-file argument fails at once. Otherwise the archive's package name must
        // equal this app's, and its signature array must be non-empty and match the installed
        // app's element by element in order. If the installed package cannot be found, the result
        // is no match.
        if (apk == null || !apk.isFile()) {
            return false;
        }
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] archiveSigs = archive.signatures;
            Signature[] installedSigs = installed.signatures;
            return archiveSigs != null && archiveSigs.length > 0 && Arrays.equals(archiveSigs, installedSigs);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 更新的广播，接收下载进度以及成功或者失败
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_DOWNLOAD_PROGRESS)) {//刷新进度
                int pro = intent.getExtras().getInt("progress");

                // The value is shown both as text with a percent sign and in the bar, so 40
                // appears as 40% with the bar at 40.
                tv_sop.setText(pro + "%");
                progBar.setProgress(pro);
            } else if (action.equals(ACTION_DOWNLOAD_SUCCESS)) {//下载成功
                /**
                 * 初始化状态
                 */
                isDown = false;
                tv_sop.setText("0%");
                tv_sop.setVisibility(View.GONE);
                progBar.setVisibility(View.GONE);

                // The file comes from the broadcast's serializable extra; only a file accepted by
                // matchesInstalledPackage reaches the installer, and only then is the red dot
                // removed.
                File f = (File) intent.getExtras().getSerializable("file");
                if (!matchesInstalledPackage(f)) {
                    ToastUtil.showToast(context, "下载失败");
                    return;
                }
                AbAppUtil.installApk(context, f);

                tv_update.setCompoundDrawables(null, null, null, null);
            } else if (action.equals(ACTION_DOWNLOAD_FAIL)) {//下载失败
                // Failure clears isDown and shows a toast, but leaves the progress views as they
                // were.
                isDown = false;
                ToastUtil.showToast(context, "下载失败");
            }
        }

    }
}
