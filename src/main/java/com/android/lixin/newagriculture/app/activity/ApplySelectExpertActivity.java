/*
 * Lets the user pick a profession from the server's job list and then submits that choice for the
 * current user. getJobList and changeProfess post to the same service URL, and flag records which
 * one was sent last. responseDataCallback uses flag to parse the reply either as the job list or
 * as the change result. On success the allowed type is saved to shared preferences,
 * QualificationsActivity opens and this screen closes.
 */
package com.android.lixin.newagriculture.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.andbase.util.AbLogUtil;
import com.android.lixin.newagriculture.app.adapter.PopWindowAdapter;
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.bean.JobListBean;
import com.android.lixin.newagriculture.app.util.SharedPreferencesUtil;
import com.android.lixin.newagriculture.app.util.ToastUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplySelectExpertActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private PullToRefreshListView prlv_exert;
    private PopWindowAdapter popWindowAdapter;
    private int nowPage = 1;
    private String jobID,jobName;
    /**
     * 1 means a job-list request was sent last and 2 means a profession change was. Both replies
     * come back from the same URL, so this value alone decides how the callback reads them.
     */
    private int flag;
    /**
     * jobList is the filtered list that backs the adapter, so adapter positions index into it.
     * allJobList holds the raw server list.
     */
    private List<JobListBean.JobBean> jobList = new ArrayList<JobListBean.JobBean>();
    private List<JobListBean.JobBean> allJobList = new ArrayList<JobListBean.JobBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applyselectexpert);
        initView();
        initData();
        initListener();

    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        prlv_exert = (PullToRefreshListView) findViewById(R.id.prlv_exert);
        // Pull gestures are switched off because the whole list arrives in one request.
        prlv_exert.setMode(PullToRefreshBase.Mode.DISABLED);

    }

    private void initData() {
        tv_title.setText("专家选择");
        getJobList();
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        prlv_exert.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list puts its own header row at position 0, so the tapped
                // row sits one place further down than its index in jobList.
                jobID = jobList.get(position - 1).jobID;
                jobName = jobList.get(position -1).jobName;
                changeProfess();

            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
    //获取职业列表
    public void getJobList(){
        AbRequestParams params = new AbRequestParams();
        String json = null;
        try {
            json = "{\"cmd\":\"getJobList\"}";
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("json",json);
        doPost(getString(R.string.service_url),params,true);
        flag = 1;

    }
    private void changeProfess(){
        AbRequestParams params = new AbRequestParams();
        String json = null;
        try {
            // The uid and the selected jobID go into the JSON as quoted strings. jobID was set by
            // the item click just before this runs.
            json = "{\"cmd\":\"changeProfess\",\"uid\":\""+MyApplication.getuId()+"\",\"professID\":\""+jobID+"\"}";
        } catch (Exception e) {
            e.printStackTrace();
        }
        AbLogUtil.e(context,json);
        params.put("json",json);
        doPost(getString(R.string.service_url),params,true);
        flag = 2;
    }

    @Override
    protected void responseDataCallback(String url, String content) {
        super.responseDataCallback(url, content);
        // A "0" result replaces allJobList and rebuilds jobList from scratch. Clearing first stops
        // entries from a previous load being listed twice.
        if (url.equals(getString(R.string.service_url)) && flag == 1){
            JobListBean bean = new Gson().fromJson(content,JobListBean.class);
            if ("0".equals(bean.result)){
                allJobList = bean.jobList;
                jobList.clear();
                for (int i = 0; i < allJobList.size(); i++) {
                    //只保留jobType为0的职业
                    if ("0".equals(allJobList.get(i).jobType)){
                        jobList.add(allJobList.get(i));
                    }
                }

                // A new adapter is built on every successful load instead of notifying the old
                // one.
                popWindowAdapter = new PopWindowAdapter(context,jobList);
                prlv_exert.setAdapter(popWindowAdapter);
            }else {
                ToastUtil.showToast(context,bean.resultNote);
            }
        }else if (url.equals(getString(R.string.service_url)) && flag == 2){
            try {
                JSONObject jsonObject = new JSONObject(content);
                String result = (String) jsonObject.get("result");
                String resultNote = (String) jsonObject.get("resultNote");
                // "1" means the change was refused, and only the server's note is shown. Any other
                // result is taken as success: allowedType is stored under "positionType", the
                // qualifications screen opens, and this screen finishes.
                if ("1".equals(result)){
                    ToastUtil.showToast(context,resultNote);

                }else {
                    String allowedType = (String) jsonObject.get("allowedType");
                    SharedPreferencesUtil.putSharePre(context,"positionType",allowedType);
                    MyApplication.openActivity(context,QualificationsActivity.class);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
