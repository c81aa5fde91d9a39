/*
 * Lists the user's system messages and the questions they received on two tabs that share one
 * pull-to-refresh list, pages each from the service, and lets a message be marked read or deleted.
 * Every request goes to the same service URL, so flag, set just before each post, together with
 * whether the reply contains a messageList key, tells responseDataCallback how to parse it. Each
 * tab keeps its own list and page counter; pulling down clears the current tab and requests page
 * 1, pulling up requests the next page, and replies append to the list. A delete records
 * deleteIndex so a successful reply removes that row locally.
 */
package com.android.lixin.newagriculture.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.app.adapter.MainmessageAdapter;
import com.android.lixin.newagriculture.app.adapter.MyRecivemessageAdapter;
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.bean.MainmessageBean;
import com.android.lixin.newagriculture.app.bean.MessageBead;
import com.android.lixin.newagriculture.app.bean.Myrecivemessage;
import com.android.lixin.newagriculture.app.bean.RemovedataBean;
import com.android.lixin.newagriculture.app.util.ToastUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息
 */
public class MyMessageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_mymessage;
    private TextView tv_myansque;
    private PullToRefreshListView prlv_message;
    private ListView refreshableView;
    /**
     * Next page to request for the messages tab, counted from 1; the question tab's counter is
     * nowPage2.
     */
    private int nowPage1 = 1;
    private int nowPage2 = 1;
    /**
     * 1 = system messages, 2 = received questions, 3 = read, 4 = delete. It is set before each
     * request, and responseDataCallback dispatches on its current value and on the list a page
     * reply carries. Pull-to-refresh also uses it to choose which tab to reload.
     */
    private int flag = 0;
    /**
     * Rows shown on the messages tab; page replies append here, and item clicks index it with
     * position - 1.
     */
    private List<MainmessageBean.MessageListBean> mymessage = new ArrayList<MainmessageBean.MessageListBean>();
    private MainmessageAdapter mainmessageAdapter;
    private List<Myrecivemessage.GetQuestionListBean> QuestionList = new ArrayList<Myrecivemessage.GetQuestionListBean>();
    private MyRecivemessageAdapter myRecivemessageAdapter;
    /**
     * Set when 删除 is tapped; the row at this index is removed from mymessage when the delete reply
     * succeeds.
     */
    private int deleteIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymessage);
        // The messages tab is loaded first, so flag starts at 1 and mainmessageAdapter is the
        // first adapter set on the list.
        getmessagedata();
        initView();
        initData();
        initListener();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_mymessage = (TextView) findViewById(R.id.tv_mymessage);
        tv_myansque = (TextView) findViewById(R.id.tv_myansque);
        prlv_message = (PullToRefreshListView) findViewById(R.id.prlv_message);
    }

    private void initData() {
        tv_title.setText("我的消息");
        mainmessageAdapter = new MainmessageAdapter();
        mainmessageAdapter.setMymessage(mymessage);
        prlv_message.setAdapter(mainmessageAdapter);
        myRecivemessageAdapter = new MyRecivemessageAdapter();
        // The question adapter is prepared here but attached to the list only when the question
        // tab is tapped.
        myRecivemessageAdapter.setQuestionListBeen(QuestionList);
    }

    private void initListener() {
        refreshableView = prlv_message.getRefreshableView();
        iv_back.setOnClickListener(this);
        tv_mymessage.setOnClickListener(this);
        tv_myansque.setOnClickListener(this);
        // BOTH enables pull-down to reload and pull-up to fetch the next page.
        prlv_message.setMode(PullToRefreshBase.Mode.BOTH);
        prlv_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //重新刷新
                if (flag == 1 || flag == 3 || flag == 4) {
                    nowPage1 = 1;
                    mymessage.clear();
                    getmessagedata();
                    // The adapter is notified right away, so the cleared list shows empty until
                    // the page-1 reply arrives and is appended in responseDataCallback.
                    mainmessageAdapter.setMymessage(mymessage);
                    mainmessageAdapter.notifyDataSetChanged();
                }
                if (flag == 2) {
                    nowPage2 = 1;
                    QuestionList.clear();
                    getrecive();
                    myRecivemessageAdapter.setQuestionListBeen(QuestionList);
                    myRecivemessageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新加载下一页
                if (flag == 1 || flag == 3 || flag == 4) {
                    // The counter moves before the request: from page 2 the request asks for 3,
                    // and a reply whose totalPage is below the counter only shows 没有更多数据了.
                    nowPage1++;
                    getmessagedata();
                    mainmessageAdapter.setMymessage(mymessage);
                    mainmessageAdapter.notifyDataSetChanged();
                }
                if (flag == 2) {
                    nowPage2++;
                    getrecive();
                    myRecivemessageAdapter.setQuestionListBeen(QuestionList);
                    myRecivemessageAdapter.notifyDataSetChanged();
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
            case R.id.tv_myansque:
                // Switching tabs clears that tab's list and requests its page 1.
                tv_mymessage.setTextColor(getResources().getColor(R.color.black));
                tv_myansque.setTextColor(getResources().getColor(R.color.theme));
                prlv_message.setAdapter(myRecivemessageAdapter);
                // The messages' 阅读/删除 dialog is not for question rows.
                prlv_message.setOnItemClickListener(null);
                QuestionList.clear();
                nowPage2 = 1;
                getrecive();
                break;
            case R.id.tv_mymessage:
                tv_mymessage.setTextColor(getResources().getColor(R.color.theme));
                tv_myansque.setTextColor(getResources().getColor(R.color.black));
                // The item dialog is not restored here; it is attached again when a messages page
                // reply succeeds.
                prlv_message.setAdapter(mainmessageAdapter);
                mymessage.clear();
                nowPage1 = 1;
                getmessagedata();
                break;
        }
    }

    //获取我得消息
    private void getmessagedata() {
        // flag is set before posting so responseDataCallback routes the reply; nowPage1 is sent as
        // a string.
        flag = 1;
        AbRequestParams params = new AbRequestParams();
        String json = "{\"cmd\":\"getSystemMessage\",\"uid\":\"" + MyApplication.getuId() + "\",\"nowPage\":\"" + nowPage1 + "\"}";
        params.put("json", json);
        doPost(getString(R.string.service_url), params);
    }

    //获取收到的问题
    private void getrecive() {
        flag = 2;
        AbRequestParams params = new AbRequestParams();
        String json = "{\"cmd\":\"getQuestionList\",\"uid\":\"" + MyApplication.getuId() + "\",\"nowPage\":\"" + nowPage2 + "\"}";
        params.put("json", json);
        doPost(getString(R.string.service_url), params);
    }

    @Override
    protected void responseDataCallback(String url, String content) {
        super.responseDataCallback(url, content);
        Gson gson = new Gson();
        // A page reply carries its tab's list: a messages page is taken here even after 阅读/删除 set
        // flag to 3 or 4, and a page of the tab left behind is dropped.
        if (url.equals(getString(R.string.service_url)) && (flag != 2 && content.contains("\"messageList\"") || flag == 1 && !content.contains("\"totalPage\""))) {
            final MainmessageBean mainmessageBean = gson.fromJson(content, MainmessageBean.class);
            // result "1" means failure and only the note is shown; each branch ends the
            // pull-to-refresh so the spinner stops.
            if (mainmessageBean.getResult().equals("1")) {
                ToastUtil.showToast(MyMessageActivity.this, mainmessageBean.getResultNote());
                prlv_message.onRefreshComplete();
            } else {
                // With totalPage "3" and nowPage1 at 4 the page is past the end: nothing is
                // appended and the item listener is not reattached.
                if (Integer.parseInt(mainmessageBean.getTotalPage()) < nowPage1) {
                    ToastUtil.showToast(MyMessageActivity.this, "没有更多数据了");
                    prlv_message.onRefreshComplete();
                    return;
                }
                List<MainmessageBean.MessageListBean> messageList = mainmessageBean.getMessageList();
                mymessage.addAll(messageList);
                mainmessageAdapter.setMymessage(mymessage);
                mainmessageAdapter.notifyDataSetChanged();
                prlv_message.onRefreshComplete();
                // The listener is set again on each successful page; it reads mymessage at click
                // time, so it follows later appends and deletes.
                prlv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        // position - 1: the list has a pull-to-refresh header
                        new AlertDialog.Builder(MyMessageActivity.this.context).setTitle("请选择操作").
                                setMessage(mymessage.get(position - 1).getMessageContent()).
                                setPositiveButton("阅读", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        flag = 3;
                                        AbRequestParams params = new AbRequestParams();
                                        // Reading only notifies the service; the row is left
                                        // unchanged and the reply just shows a toast.
                                        String json = "{\"cmd\":\"readMessage\",\"messageId\":\"" + mymessage.get(position - 1).getMessageId() + "\",\"uid\":\"" + MyApplication.getuId() + "\"}";
                                        params.put("json", json);
                                        doPost(getString(R.string.service_url), params);
                                    }
                                }).setNegativeButton("删除", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                flag = 4;
                                // The index is saved because the reply is handled later in
                                // responseDataCallback, which removes this row only if the delete
                                // succeeded.
                                deleteIndex = position - 1;
                                AbRequestParams params = new AbRequestParams();
                                String json = "{\"cmd\":\"deleteMessage\",\"messageId\":\"" + mymessage.get(position - 1).getMessageId() + "\",\"uid\":\"" + MyApplication.getuId() + "\"}";
                                params.put("json", json);
                                doPost(getString(R.string.service_url), params);
                            }
                        }).show();
                    }
                });
            }
        } else if (url.equals(getString(R.string.service_url)) && flag == 3) {
            MessageBead messageBead = gson.fromJson(content, MessageBead.class);
            if (messageBead.getResult().equals("1")) {
                ToastUtil.showToast(MyMessageActivity.this, messageBead.getResultNote());
            } else {
                ToastUtil.showToast(MyMessageActivity.this, "阅读成功");
            }
        } else if (url.equals(getString(R.string.service_url)) && flag == 2 && !content.contains("\"messageList\"")) {
            Myrecivemessage myrecivemessage = gson.fromJson(content, Myrecivemessage.class);
            if (myrecivemessage.getResult().equals("1")) {
                ToastUtil.showToast(MyMessageActivity.this, myrecivemessage.getResultNote());
                prlv_message.onRefreshComplete();
            } else {
                if (Integer.parseInt(myrecivemessage.getTotalPage()) < nowPage2) {
                    ToastUtil.showToast(MyMessageActivity.this, "没有更多数据了");
                    prlv_message.onRefreshComplete();
                    return;
                }
                List<Myrecivemessage.GetQuestionListBean> getQuestionList = myrecivemessage.getGetQuestionList();
                QuestionList.addAll(getQuestionList);
                myRecivemessageAdapter.setQuestionListBeen(QuestionList);
                myRecivemessageAdapter.notifyDataSetChanged();
                prlv_message.onRefreshComplete();
            }
        } else if (url.equals(getString(R.string.service_url)) && flag == 4) {
            RemovedataBean removedataBean = gson.fromJson(content, RemovedataBean.class);
            if (removedataBean.getResult().equals("1")) {
                ToastUtil.showToast(MyMessageActivity.this, removedataBean.getResultNote());
            } else {
                // Removing the row by its saved index keeps the list in step with the server
                // without reloading the page.
                mymessage.remove(deleteIndex);
                mainmessageAdapter.setMymessage(mymessage);
                mainmessageAdapter.notifyDataSetChanged();
                ToastUtil.showToast(MyMessageActivity.this, "删除成功");
            }
        }
    }

}
