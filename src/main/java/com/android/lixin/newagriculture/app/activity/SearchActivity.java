/*
 * Shows search results for text passed in through the intent. The int extra "stag" chooses the
 * kind of search: 0 searches information articles and 1 searches Q&A. That choice fixes which
 * list, adapter and request method are used, and both request methods post to the same service
 * URL. The results are loaded page by page in a pull-to-refresh list. Pulling down clears the list
 * and reloads from page 1, and pulling up asks for the next page. responseDataCallback uses flag
 * to tell which request a reply belongs to, then appends the rows. If the server refuses, it steps
 * nowPage back.
 */
package com.android.lixin.newagriculture.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.andbase.util.AbLogUtil;
import com.android.lixin.newagriculture.app.adapter.InformationListAdapter;
import com.android.lixin.newagriculture.app.adapter.OnLineListAdapter;
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.bean.AnswerBean;
import com.android.lixin.newagriculture.app.bean.HomeBean;
import com.android.lixin.newagriculture.app.util.ToastUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：查询页面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private PullToRefreshListView prlv_search;
    /**
     * 0 selects information search and 1 selects question search; this value decides the adapter,
     * the request method and which list an item tap reads from.
     */
    private int stag;
    private InformationListAdapter informationListAdapter = null;
    private OnLineListAdapter onLineListAdapter = null;
    private List<HomeBean.InformationBean> informationList = new ArrayList<HomeBean.InformationBean>();
    private List<AnswerBean.OnlineBean> onlineList = new ArrayList<AnswerBean.OnlineBean>();
    private String searchQuestionText;
    /**
     * Set to 1 by searchInformation and to 2 by searchQuestion, so the reply to the shared service
     * URL is parsed as the most recent request's type.
     */
    private int flag;
    /**
     * 1-based page number that is sent with each request and compared with the server's totalPage.
     */
    private int nowPage = 1;
    /**
     * Passed to doPost. It is true only after a pull-down, and stays false for the first load and
     * for pull-ups.
     */
    private boolean showProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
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
        prlv_search = (PullToRefreshListView) findViewById(R.id.prlv_search);
        prlv_search.setMode(PullToRefreshBase.Mode.BOTH);
        prlv_search.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // A pull-down starts over: the page goes back to 1 and the visible list is emptied
                // before the first page is requested again.
                nowPage = 1;
                showProgress = true;
                if (stag == 0) {
                    informationList.clear();
                    informationListAdapter.notifyDataSetChanged();
                    searchInformation();
                } else {
                    onlineList.clear();
                    onLineListAdapter.notifyDataSetChanged();
                    searchQuestion();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // A pull-up asks for the following page. Rows are appended only if the reply shows
                // that this page exists.
                nowPage++;
                showProgress = false;
                if (stag == 0) {
                    searchInformation();
                } else {
                    searchQuestion();
                }
            }
        });
    }

    /**
     * 初始化Data
     */
    private void initData() {
        tv_title.setText("搜索结果");
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, stag is -1 and neither case runs, so no adapter is set and
            // no search is sent.
            stag = intent.getIntExtra("stag", -1);
            searchQuestionText = intent.getStringExtra("searchQuestionText");
            switch (stag) {
                case 0:
                    informationListAdapter = new InformationListAdapter(context, informationList);
                    prlv_search.setAdapter(informationListAdapter);
                    searchInformation();
                    break;
                case 1:
                    onLineListAdapter = new OnLineListAdapter(context, onlineList);
                    prlv_search.setAdapter(onLineListAdapter);
                    searchQuestion();
                    break;
            }
        }
    }

    /**
     * 初始化Listener
     */
    private void initListener() {
        iv_back.setOnClickListener(this);
        prlv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The pull-to-refresh list counts its refresh header as position 0, so tapping the
                // first result gives position 1 and reads index 0.
                int i = position - 1;
                switch (stag) {
                    case 0:
                        bundle.putString("title", informationList.get(i).informationTitle);
                        bundle.putString("url", informationList.get(i).informationDetailsUrl);
                        bundle.putString("author", informationList.get(i).author);
                        bundle.putString("source", informationList.get(i).source);
                        bundle.putString("count", informationList.get(i).count);
                        bundle.putString("informationId", informationList.get(i).informationId);
                        bundle.putString("type", informationList.get(i).type);
                        bundle.putString("informationImage", informationList.get(i).informationImage);
                        MyApplication.openActivity(context, MyWebViewActivity.class, bundle);
                        break;
                    case 1:
                        bundle.putString("title", onlineList.get(i).informationTitle);
                        bundle.putString("url", onlineList.get(i).informationDetailsUrl);
                        MyApplication.openActivity(context, WebViewActivity.class, bundle);
                        break;
                }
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

    /**
     * 搜索资讯
     */
    public void searchInformation() {
        AbRequestParams params = new AbRequestParams();
        // JSONObject.quote escapes the search text into a JSON string, and String.valueOf turns a
        // null extra into the text "null". The page is sent as a quoted string, so page 2 becomes
        // "nowPage":"2".
        String json = "{\"cmd\":\"searchInformation\",\"searchText\":" + JSONObject.quote(String.valueOf(searchQuestionText))
                + ",\"nowPage\":\"" + nowPage + "\"}";
        AbLogUtil.e(context, json);
        params.put("json", json);
        doPost(getString(R.string.service_url), params, showProgress);
        flag = 1;
    }

    /**
     * 搜索问答
     */
    public void searchQuestion() {
        AbRequestParams params = new AbRequestParams();
        String json = "{\"cmd\":\"searchQuestion\",\"searchQuestionText\":" + JSONObject.quote(String.valueOf(searchQuestionText))
                + ",\"nowPage\":\"" + nowPage + "\"}";
        AbLogUtil.e(context, json);
        params.put("json", json);
        doPost(getString(R.string.service_url), params, showProgress);
        flag = 2;
    }

    @Override
    protected void responseDataCallback(String url, String content) {
        super.responseDataCallback(url, content);
        // flag, not the URL, separates information replies from question replies, because both go
        // to the same service URL.
        if (url.equals(getString(R.string.service_url)) && flag == 1) {
            Log.e("搜索结果...............", content);
            HomeBean homeBean = new Gson().fromJson(content, HomeBean.class);
            if ("0".equals(homeBean.result)) {
                int totalPage = Integer.parseInt(homeBean.totalPage);
                informationListAdapter.notifyDataSetChanged();
                // A totalPage of 0 means there are no results: the refresh is ended and the method
                // returns early.
                if (totalPage == 0) {
                    ToastUtil.showToast(context, "暂无数据");
                    prlv_search.onRefreshComplete();
                    return;
                }
                // Rows are added only while the page is in range. For example, with totalPage 3 a
                // request for page 4 shows "no more data" and leaves the list unchanged.
                if (nowPage <= totalPage) {
                    informationList.addAll(homeBean.informationList);
                    informationListAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(context, "没有更多数据了");
                }
            } else {
                ToastUtil.showToast(context, homeBean.resultNote);
                // A refused request steps the page back. If a pull-up had moved 2 to 3, nowPage
                // returns to 2 and the next pull-up asks for 3 again.
                nowPage--;
            }
            // Called on every path so the pull indicator always stops.
            prlv_search.onRefreshComplete();
        }else if (url.equals(getString(R.string.service_url)) && flag == 2) {
            // The question branch mirrors the information branch, using AnswerBean, onlineList and
            // onLineListAdapter.
            AnswerBean answerBean = new Gson().fromJson(content, AnswerBean.class);
            if ("0".equals(answerBean.result)) {
                int totalPage = Integer.parseInt(answerBean.totalPage);
                onLineListAdapter.notifyDataSetChanged();
                if (totalPage == 0) {
                    ToastUtil.showToast(context, "暂无数据");
                    prlv_search.onRefreshComplete();
                    return;
                }
                if (nowPage <= totalPage) {
                    onlineList.addAll(answerBean.onlineList);
                    onLineListAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(context, "没有更多数据了");
                }
            } else {
                ToastUtil.showToast(context, answerBean.resultNote);
                nowPage--;
            }
            prlv_search.onRefreshComplete();
        }
    }
}
