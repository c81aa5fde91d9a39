/*
 * Shows the answers other users gave to one of the current user's questions, under a header
 * showing the question's time and title from the launching intent. initView builds the
 * pull-to-refresh list and its header. initData reads the extras, attaches the adapter and asks
 * for page 1, and responseDataCallback appends each parsed page. Pull-down reloads from page 1 and
 * pull-up asks for the next page, with nowPage and showProgress shared across these paths.
 */
package com.android.lixin.newagriculture.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.app.adapter.MyReceiveAnswerAdapter;
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.bean.MyGetAnswerListBean;
import com.android.lixin.newagriculture.app.util.ToastUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyReceiveAnswerActitity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;

    private PullToRefreshListView prlv_myreceive_answer;
    private TextView tv_question_time;
    private TextView tv_question_content;
    /**
     * The page to request next, starting at 1. Pull-down resets it, pull-up adds one and an error
     * reply takes one back.
     */
    private int nowPage = 1;
    /**
     * Set to 1 by the only request method, so the callback ignores replies until a request has
     * been sent.
     */
    private int flag;
    private boolean showProgress = true;
    private String questionID;
    private ListView listView;
    private MyReceiveAnswerAdapter myReceiveAnswerAdapter;

    private List<MyGetAnswerListBean.MyGetAnswerBean> myGetAnswerList = new ArrayList<>();
    private String informationTime;
    private String informationTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myreceiveanswer);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        prlv_myreceive_answer = (PullToRefreshListView) findViewById(R.id.prlv_myreceive_answer);
        // The header is inflated without a parent. Its two text views are filled in initData, so
        // initView must run first.
        View headView = View.inflate(context, R.layout.head_myreceiver_answer, null);
        tv_question_time = (TextView) headView.findViewById(R.id.tv_question_time);
        tv_question_content = (TextView) headView.findViewById(R.id.tv_question_content);
        prlv_myreceive_answer.setMode(PullToRefreshBase.Mode.BOTH);
        prlv_myreceive_answer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                nowPage = 1;
                showProgress = true;
                myGetAnswerList.clear();
                myReceiveAnswerAdapter.notifyDataSetChanged();
                myGetAnswerList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                nowPage++;
                showProgress = false;
                myGetAnswerList();
            }
        });
        listView = prlv_myreceive_answer.getRefreshableView();
        // The header is added to the inner ListView before initData sets the adapter on that same
        // ListView, so the data rows follow the header row.
        listView.addHeaderView(headView);
    }

    private void initData() {
        // These extras are the ones MyPublishActivity puts when a question row is tapped;
        // questionID goes into every request.
        Intent intent = getIntent();
        if (intent != null) {
            questionID = intent.getStringExtra("questionID");
            informationTime = intent.getStringExtra("informationTime");
            informationTitle = intent.getStringExtra("informationTitle");
            tv_title.setText("我收到的回答");
            tv_question_time.setText(informationTime);
            tv_question_content.setText(informationTitle);
            myReceiveAnswerAdapter = new MyReceiveAnswerAdapter(context, myGetAnswerList);
            // The adapter is set on the inner ListView rather than on the pull-to-refresh wrapper.
            // It is set before the first request, so replies can notify it.
            listView.setAdapter(myReceiveAnswerAdapter);
            myGetAnswerList();
        }

    }

    private void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
        }
    }

    /**
     * 获取我收到的回答列表
     */
    public void myGetAnswerList() {
        AbRequestParams params = new AbRequestParams();
        // Same command format as the publish lists, plus questionID; nowPage is sent as a quoted
        // string.
        String json = "{\"cmd\":\"myGetAnswerList\",\"uid\":\"" + MyApplication.getuId() + "\",\"questionID\":\"" + questionID + "\",\"nowPage\":\"" + nowPage + "\"}";
        params.put("json", json);
        // The first load and pull-down show progress; pull-up does not.
        doPost(getString(R.string.service_url), params, showProgress);
        flag = 1;
    }


    @Override
    protected void responseDataCallback(String url, String content) {
        super.responseDataCallback(url, content);
        if (url.equals(getString(R.string.service_url)) && flag == 1) {
            MyGetAnswerListBean myGetAnswerListBean = new Gson().fromJson(content, MyGetAnswerListBean.class);
            if ("0".equals(myGetAnswerListBean.result)) {
                int totalPage = Integer.parseInt(myGetAnswerListBean.totalPage);
                myReceiveAnswerAdapter.notifyDataSetChanged();
                // No answers yet, so only a toast appears and the list shows just its header.
                if (totalPage == 0) {
                    ToastUtil.showToast(context, "暂无回答");
                    prlv_myreceive_answer.onRefreshComplete();
                    return;
                }
                // Past the last page nothing is appended. For example, with totalPage 1, a pull-up
                // to page 2 only shows the no-more toast.
                if (nowPage <= totalPage) {
                    myGetAnswerList.addAll(myGetAnswerListBean.myGetAnswerList);
                    myReceiveAnswerAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(context, "没有更多数据了");
                }
            } else {
                ToastUtil.showToast(context, myGetAnswerListBean.resultNote);
                // Undoes a failed pull-up's increment so the same page is retried on the next
                // pull-up.
                nowPage--;
            }
            prlv_myreceive_answer.onRefreshComplete();
        }
    }

}
