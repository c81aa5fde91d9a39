/*
 * Lists the current user's own questions, articles or answers, one tab at a time, in a single
 * pull-to-refresh list that pages through one service URL. A tab click or a pull-down clears all
 * three lists and asks for page 1 of the current tab, while a pull-up asks for that tab's next
 * page. Each request method posts a JSON command carrying the user id and nowPage, then records in
 * flag which kind it sent. responseDataCallback uses flag to parse the reply, append its rows and
 * attach that tab's adapter on page 1. The fields tag, flag, nowPage and showProgress are shared
 * by all of these paths.
 */
package com.android.lixin.newagriculture.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.andbase.util.AbLogUtil;
import com.android.lixin.newagriculture.app.adapter.MyAnswerListAdapter;
import com.android.lixin.newagriculture.app.adapter.MyArticleListAdapter;
import com.android.lixin.newagriculture.app.adapter.MyQuestionListAdapter;
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.bean.MyAnswerListBean;
import com.android.lixin.newagriculture.app.bean.MyArticleListBean;
import com.android.lixin.newagriculture.app.bean.MyQuestionListBean;
import com.android.lixin.newagriculture.app.util.ToastUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the current user's own questions, articles and answers as three tabs over one
 * pull-to-refresh list. All three requests post to the same service URL: a reply is taken only
 * by the branch of the tab that flag names and only if it carries that tab's list (or is an error).
 */
public class MyPublishActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;

    private PullToRefreshListView prlv_publish;
    private TextView tv_myquestion;
    private TextView tv_myarticle;
    private TextView tv_myanswer;
    /**
     * Selected tab: 0 is questions, 1 is articles and 2 is answers. It is set only by the tab
     * clicks and read by the pull handlers and the row click.
     */
    private int tag;
    private MyQuestionListAdapter myQuestionListAdapter;
    private MyArticleListAdapter myArticleListAdapter;
    private MyAnswerListAdapter myAnswerListAdapter;
    /**
     * The 1-based page to request next. Pull-down and tab clicks reset it to 1, pull-up adds one,
     * and an error reply subtracts one so the same page is asked for again; for example, a failed
     * page 3 leaves it at 2, and the next pull-up retries page 3.
     */
    private int nowPage;
    /**
     * Passed to doPost as its progress switch. Pull-down sets it to true and pull-up to false,
     * while the first load and tab clicks keep whatever the last pull left, which is false before
     * any pull.
     */
    private boolean showProgress;
    /**
     * The kind of the last request sent: 1 for questions, 2 for articles, 3 for answers. Each
     * request method sets it after calling doPost, and responseDataCallback reads it to pick a
     * branch.
     */
    private int flag;

    /**
     * These lists are handed to the adapters in initData and are never reassigned; they are only
     * cleared and appended, with notifyDataSetChanged after each change.
     */
    private List<MyQuestionListBean.MyQuestionBean> myQuestionList = new ArrayList<>();
    private List<MyAnswerListBean.MyAnswerBean> myAnswerList = new ArrayList<>();
    private List<MyArticleListBean.MyArticleBean> myArticleList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypublish);
        // Starts on the questions tab at page 1. initView must run before initData, because
        // initData writes to tv_title, which initView looks up, and it must run before
        // initListener, which needs the views.
        tag = 0;
        nowPage = 1;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_myquestion = (TextView) findViewById(R.id.tv_myquestion);
        tv_myarticle = (TextView) findViewById(R.id.tv_myarticle);
        tv_myanswer = (TextView) findViewById(R.id.tv_myanswer);
        prlv_publish = (PullToRefreshListView) findViewById(R.id.prlv_publish);
        // BOTH turns on pull-down, which reloads from page 1, and pull-up, which loads the next
        // page; the listener below handles both.
        prlv_publish.setMode(PullToRefreshBase.Mode.BOTH);
        prlv_publish.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                nowPage = 1;
                showProgress = true;
                // Each case clears every list, not just the one shown, then reloads page 1 of the
                // current tab, so the page-1 rows are appended to an empty list.
                switch (tag) {
                    case 0:
                        myQuestionList.clear();
                        myArticleList.clear();
                        myAnswerList.clear();
                        myAnswerListAdapter.notifyDataSetChanged();
                        myArticleListAdapter.notifyDataSetChanged();
                        myQuestionListAdapter.notifyDataSetChanged();
                        myQuestionList();
                        break;
                    case 1:
                        myQuestionList.clear();
                        myArticleList.clear();
                        myAnswerList.clear();
                        myAnswerListAdapter.notifyDataSetChanged();
                        myArticleListAdapter.notifyDataSetChanged();
                        myQuestionListAdapter.notifyDataSetChanged();
                        myArticleList();
                        break;
                    case 2:
                        myQuestionList.clear();
                        myArticleList.clear();
                        myAnswerList.clear();
                        myAnswerListAdapter.notifyDataSetChanged();
                        myArticleListAdapter.notifyDataSetChanged();
                        myQuestionListAdapter.notifyDataSetChanged();
                        myAnswerList();
                        break;
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No list is cleared here, so the next page's rows are appended after those
                // already loaded.
                nowPage = nowPage + 1;
                showProgress = false;
                switch (tag) {
                    case 0:
                        myQuestionList();
                        break;
                    case 1:
                        myArticleList();
                        break;
                    case 2:
                        myAnswerList();
                        break;
                }
            }
        });
    }

    private void initData() {
        tv_title.setText("我的发布");
        myAnswerListAdapter = new MyAnswerListAdapter(context, myAnswerList);
        myArticleListAdapter = new MyArticleListAdapter(context, myArticleList);
        myQuestionListAdapter = new MyQuestionListAdapter(context, myQuestionList);
        // First load of the questions tab; the list has no adapter attached until the page-1 reply
        // arrives.
        myQuestionList();
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        tv_myquestion.setOnClickListener(this);
        tv_myarticle.setOnClickListener(this);
        tv_myanswer.setOnClickListener(this);
        prlv_publish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // On the questions tab a row opens the answers others gave to that question.
                if (tag == 0) {
                    // The pull-to-refresh list counts its header row in position, so the first
                    // data row arrives as position 1 and maps to index 0.
                    MyQuestionListBean.MyQuestionBean question = myQuestionList.get(position - 1);
                    Bundle bundle = new Bundle();
                    // These three extras are the ones MyReceiveAnswerActitity reads in its
                    // initData.
                    bundle.putString("questionID", question.questionID);
                    bundle.putString("informationTime", question.informationTime);
                    bundle.putString("informationTitle", question.informationTitle);
                    MyApplication.openActivity(context, MyReceiveAnswerActitity.class, bundle);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_myquestion:
                // Highlights the chosen tab in the theme colour and sets the other two to black;
                // the other two cases do the same for their own tab.
                tv_myquestion.setTextColor(getResources().getColor(R.color.theme));
                tv_myarticle.setTextColor(getResources().getColor(R.color.black));
                tv_myanswer.setTextColor(getResources().getColor(R.color.black));
                tag = 0;
                // The same reset as a pull-down, so switching tabs always restarts from empty
                // lists at page 1.
                myQuestionList.clear();
                myArticleList.clear();
                myAnswerList.clear();
                myAnswerListAdapter.notifyDataSetChanged();
                myArticleListAdapter.notifyDataSetChanged();
                myQuestionListAdapter.notifyDataSetChanged();
                nowPage = 1;
                myQuestionList();
                break;
            case R.id.tv_myarticle:
                tv_myquestion.setTextColor(getResources().getColor(R.color.black));
                tv_myarticle.setTextColor(getResources().getColor(R.color.theme));
                tv_myanswer.setTextColor(getResources().getColor(R.color.black));
                tag = 1;
                myQuestionList.clear();
                myArticleList.clear();
                myAnswerList.clear();
                myAnswerListAdapter.notifyDataSetChanged();
                myArticleListAdapter.notifyDataSetChanged();
                myQuestionListAdapter.notifyDataSetChanged();
                nowPage = 1;
                myArticleList();
                break;
            case R.id.tv_myanswer:
                tv_myquestion.setTextColor(getResources().getColor(R.color.black));
                tv_myarticle.setTextColor(getResources().getColor(R.color.black));
                tv_myanswer.setTextColor(getResources().getColor(R.color.theme));
                tag = 2;
                myQuestionList.clear();
                myArticleList.clear();
                myAnswerList.clear();
                myAnswerListAdapter.notifyDataSetChanged();
                myArticleListAdapter.notifyDataSetChanged();
                myQuestionListAdapter.notifyDataSetChanged();
                nowPage = 1;
                myAnswerList();
                break;
        }
    }

    /**
     * 获取我的提问列表
     */
    public void myQuestionList() {
        AbRequestParams params = new AbRequestParams();
        // The command JSON is built by string concatenation from cmd, the user id from
        // MyApplication and nowPage, then sent as the single form field json. The article and
        // answer methods differ only in cmd and in the flag value.
        String json = "{\"cmd\":\"myQuestionList\",\"uid\":\"" + MyApplication.getuId() + "\",\"nowPage\":\"" + nowPage + "\"}";
        AbLogUtil.e(context, json);
        params.put("json", json);
        doPost(getString(R.string.service_url), params, showProgress);
        // flag holds only the most recent request kind, so switching tabs while a reply is still
        // pending changes which branch that reply is tested against.
        flag = 1;
    }

    /**
     * 获取我的文章列表
     */
    public void myArticleList() {
        AbRequestParams params = new AbRequestParams();
        String json = "{\"cmd\":\"myArticleList\",\"uid\":\"" + MyApplication.getuId() + "\",\"nowPage\":\"" + nowPage + "\"}";
        AbLogUtil.e(context, json);
        params.put("json", json);
        doPost(getString(R.string.service_url), params, showProgress);
        flag = 2;
    }

    /**
     * 获取我给别人的回答列表
     */
    public void myAnswerList() {
        AbRequestParams params = new AbRequestParams();
        String json = "{\"cmd\":\"myAnswerList\",\"uid\":\"" + MyApplication.getuId() + "\",\"nowPage\":\"" + nowPage + "\"}";
        AbLogUtil.e(context, json);
        params.put("json", json);
        doPost(getString(R.string.service_url), params, showProgress);
        flag = 3;
    }


    @Override
    protected void responseDataCallback(String url, String content) {
        super.responseDataCallback(url, content);
        // The URL is the same for all three requests, so flag selects the bean type to parse; a
        // late reply to another tab's request carries that tab's list and is dropped.
        if (url.equals(getString(R.string.service_url)) && flag == 1 && (content.contains("\"myQuestionList\"") || !content.contains("\"totalPage\""))) {
            MyQuestionListBean myQuestionListBean = new Gson().fromJson(content, MyQuestionListBean.class);
            // A result of "0" means success; any other value shows resultNote and rolls nowPage
            // back.
            if ("0".equals(myQuestionListBean.result)) {
                // totalPage arrives as a string, and parseInt throws NumberFormatException if it
                // is missing or not a number.
                int totalPage = Integer.parseInt(myQuestionListBean.totalPage);
                myQuestionListAdapter.notifyDataSetChanged();
                // Zero pages means there is nothing to show, so only a toast appears. No adapter
                // is attached here, so the list keeps whatever adapter it had, if any, and that
                // adapter's list was already cleared.
                if (totalPage == 0) {
                    ToastUtil.showToast(context, "暂无数据");
                    prlv_publish.onRefreshComplete();
                    return;
                }
                // Pages beyond the last one are not appended. For example, with totalPage 2, a
                // pull-up to page 3 only shows the no-more toast.
                if (nowPage <= totalPage) {
                    myQuestionList.addAll(myQuestionListBean.myQuestionList);
                    myQuestionListAdapter.notifyDataSetChanged();
                    // Page 1 attaches this tab's adapter, which is how the shared list switches
                    // between the three adapters; later pages only append.
                    if (nowPage == 1) {
                        prlv_publish.setAdapter(myQuestionListAdapter);
                    }
                } else {
                    ToastUtil.showToast(context, "没有更多数据了");
                }
            } else {
                ToastUtil.showToast(context, myQuestionListBean.resultNote);
                // Undoes the increment from a failed pull-up. If page 1 fails, nowPage drops to 0,
                // so the next pull-up asks for page 1 again.
                nowPage--;
            }
            // Ends the pull animation for every parsed reply; the zero-page case already ended it
            // before returning.
            prlv_publish.onRefreshComplete();
        } else if (url.equals(getString(R.string.service_url)) && flag == 2 && (content.contains("\"myArticleList\"") || !content.contains("\"totalPage\""))) {
            MyArticleListBean myArticleListBean = new Gson().fromJson(content, MyArticleListBean.class);
            if ("0".equals(myArticleListBean.result)) {
                int totalPage = Integer.parseInt(myArticleListBean.totalPage);
                myArticleListAdapter.notifyDataSetChanged();
                if (totalPage == 0) {
                    ToastUtil.showToast(context, "暂无数据");
                    prlv_publish.onRefreshComplete();
                    return;
                }
                if (nowPage <= totalPage) {
                    myArticleList.addAll(myArticleListBean.myArticleList);
                    AbLogUtil.e("size1", myArticleList.size() + "");
                    myArticleListAdapter.notifyDataSetChanged();
                    if (nowPage == 1) {
                        prlv_publish.setAdapter(myArticleListAdapter);
                    }
                } else {
                    ToastUtil.showToast(context, "没有更多数据了");
                }
            } else {
                ToastUtil.showToast(context, myArticleListBean.resultNote);
                nowPage--;
            }
            prlv_publish.onRefreshComplete();
        } else if (url.equals(getString(R.string.service_url)) && flag == 3 && (content.contains("\"myAnswerList\"") || !content.contains("\"totalPage\""))) {
            MyAnswerListBean myAnswerListBean = new Gson().fromJson(content, MyAnswerListBean.class);
            if ("0".equals(myAnswerListBean.result)) {
                int totalPage = Integer.parseInt(myAnswerListBean.totalPage);
                myAnswerListAdapter.notifyDataSetChanged();
                if (totalPage == 0) {
                    ToastUtil.showToast(context, "暂无数据");
                    prlv_publish.onRefreshComplete();
                    return;
                }
                if (nowPage <= totalPage) {
                    myAnswerList.addAll(myAnswerListBean.myAnswerList);
                    AbLogUtil.e("size2", myAnswerList.size() + "");
                    myAnswerListAdapter.notifyDataSetChanged();
                    if (nowPage == 1) {
                        prlv_publish.setAdapter(myAnswerListAdapter);
                    }
                } else {
                    ToastUtil.showToast(context, "没有更多数据了");
                }
            } else {
                ToastUtil.showToast(context, myAnswerListBean.resultNote);
                nowPage--;
            }
            prlv_publish.onRefreshComplete();
        }
    }

}
