/*
 * Shows the questions of one category in a pull-to-refresh list. The category id is set from
 * outside before the view exists. Each onStart reloads page 1, pulling down reloads page 1, and
 * pulling up asks for the next page, which is appended to onLineList. A broadcast carrying a
 * questionID sends a like request only when that question is in this page's list, and a successful
 * like reloads the list from page 1. Both requests share one service URL, so responseDataCallback
 * routes replies by whether they carry totalPage.
 */
package com.android.lixin.newagriculture.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.app.adapter.OnLineListAdapter;
import com.android.lixin.newagriculture.app.base.BaseFragment;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.bean.AnswerBean;
import com.android.lixin.newagriculture.app.util.ToastUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：接收分类Id，展示对应的数据
 **/
public class Answer_second_fragment extends BaseFragment {

    /**
     *标识
     *  flag == 1：请求分类问题列表
     *  flag == 4：点赞
     */
    private int flag, index, item_width;
    /**
     * Page number sent in the next list request. It is reset to 1 on every reload and incremented
     * on pull-up.
     */
    private int nowPage = 1;
    /**
     * Created once and reused if the view is created again; it is unregistered in onDestroy.
     */
    private MyBroadcastReciver reciver;
    private PullToRefreshListView prlv_answer;
    private RelativeLayout activity_answer_second_fragment;
    /**
     * questionID is written by the broadcast receiver and read by thumbUp. firstCategoryId comes
     * from setFirstCategoryId.
     */
    private String questionID, firstCategoryId;
    private OnLineListAdapter onLineListAdapter;
    /**
     * Backing list shared with the adapter. Items are appended page by page and cleared on every
     * reload.
     */
    private List<AnswerBean.OnlineBean> onLineList = new ArrayList<>();
    private boolean showProgress;

    /**
     * Must be called before onStart, since each list request puts this id into its body.
     */
    public void setFirstCategoryId(String firstCategoryId) {
        this.firstCategoryId = firstCategoryId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_answer_second_fragment, container, false);
        //注册广播接收，接收点赞广播传递的questionID
        IntentFilter filter = new IntentFilter();
        filter.addAction("Thumbsup_Broadcast");
        if (reciver == null) {
            reciver = new MyBroadcastReciver();
        }
        // Registered on the hosting activity, so the receiver stays registered until onDestroy,
        // not just while the view exists.
        getActivity().registerReceiver(reciver, filter);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        // The list is emptied before the request, so every onStart reloads from page 1. The
        // adapter already exists because onCreateView ran initView first.
        onLineList.clear();
        onLineListAdapter.notifyDataSetChanged();
        nowPage = 1;
        onlinefirstCategory();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public static Answer_second_fragment newInstance() {
        Bundle args = new Bundle();
        // The arguments are empty, so a page created this way still needs setFirstCategoryId.
        Answer_second_fragment fragment = new Answer_second_fragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 分类的问题列表
     */
    public void onlinefirstCategory() {
        AbRequestParams params = new AbRequestParams();
        // Built by string concatenation with both values sent as strings. For example, id 5 on
        // page 2 gives {"cmd":"onlinefirstCategory","firstCategoryId":"5","nowPage":"2"}.
        String json = "{\"cmd\":\"onlinefirstCategory\",\"firstCategoryId\":\"" + firstCategoryId + "\",\"nowPage\":\"" + nowPage + "\"}";
        params.put("json", json);
        doPost(getString(R.string.service_url), params);
        flag = 1;
    }

    /**
     * 点赞
     */
    public void thumbUp() {
        AbRequestParams params = new AbRequestParams();
        // JSONObject.quote escapes the id and adds its surrounding quotes. A null questionID
        // becomes the text null through String.valueOf.
        String json = "{\"cmd\":\"thumbUp\",\"uid\":\"" + MyApplication.getuId() + "\",\"questionID\":" + JSONObject.quote(String.valueOf(questionID)) + "}";
        params.put("json", json);
        doPost(getString(R.string.service_url), params, showProgress);
        flag = 4;
    }

    private void initView(View view) {
        prlv_answer = (PullToRefreshListView) view.findViewById(R.id.prlv_answer);
        activity_answer_second_fragment = (RelativeLayout)
                view.findViewById(R.id.activity_answer_second_fragment);
        onLineListAdapter = new OnLineListAdapter(context, onLineList);
        prlv_answer.setAdapter(onLineListAdapter);
        // BOTH enables pull-down refresh and pull-up loading on the same list.
        prlv_answer.setMode(PullToRefreshBase.Mode.BOTH);
        prlv_answer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down clears the list and restarts at page 1.
                nowPage = 1;
                onLineList.clear();
                onLineListAdapter.notifyDataSetChanged();
                onlinefirstCategory();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page; the reply decides whether that page exists.
                nowPage++;
                onlinefirstCategory();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销广播
        getActivity().unregisterReceiver(reciver);
    }

    @Override
    protected void responseDataCallback(String url, String content) {
        super.responseDataCallback(url, content);
        // Only a list reply carries totalPage: a like reply that comes back while a page is loading
        // still takes the like branch, and a list reply during a like takes this one.
        if (url.equals(getString(R.string.service_url)) && content.contains("\"totalPage\"")) {
            AnswerBean answerBean = new Gson().fromJson(content, AnswerBean.class);
            if ("0".equals(answerBean.result)) {
                // totalPage arrives as a string in the reply.
                int totalPage = Integer.parseInt(answerBean.totalPage);
                prlv_answer.onRefreshComplete();
                if (totalPage == 0) {
                    ToastUtil.showToast(context, "暂无数据");
                } else if (totalPage < nowPage) {
                    ToastUtil.showToast(context, "没有更多数据了");
                } else {
                    onLineList.addAll(answerBean.onlineList);
                    onLineListAdapter.notifyDataSetChanged();
                    prlv_answer.onRefreshComplete();
                }
            } else {
                ToastUtil.showToast(context, "网络异常");
                prlv_answer.onRefreshComplete();
            }
        } else if (url.equals(getString(R.string.service_url))) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                String result = (String) jsonObject.get("result");
                String resultNote = (String) jsonObject.get("resultNote");
                // A result of "0" means the like succeeded. The list is then cleared and reloaded
                // from page 1.
                if ("0".equals(result)) {
                    ToastUtil.showToast(context, "点赞成功");
                    onLineList.clear();
                    onLineListAdapter.notifyDataSetChanged();
                    nowPage = 1;
                    onlinefirstCategory();
                } else {
                    // A failed list reply carries no totalPage either and lands here.
                    ToastUtil.showToast(context, resultNote);
                    prlv_answer.onRefreshComplete();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 广播接收
     */
    private class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // questionID is stored before the action check, because thumbUp reads it from this
            // field.
            questionID = intent.getStringExtra("questionID");
            if (intent.getAction().equals("Thumbsup_Broadcast")) {
                // Every category page receives the broadcast; only the page listing the question likes it.
                for (AnswerBean.OnlineBean onlineBean : onLineList) {
                    if (onlineBean.questionId.equals(questionID)) {
                        thumbUp();
                        // Stopping at the first match means one broadcast sends at most one like.
                        break;
                    }
                }
            }
        }
    }
}
