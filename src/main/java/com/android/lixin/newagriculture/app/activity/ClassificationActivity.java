/*
 * Shows the list of supply and demand categories and returns the one the user picks to the calling
 * screen. onCreate turns off pulling and sends a single screeningList command. The reply replaces
 * screeningList and builds a fresh PopWindowTradeAdapter over it. Tapping a row puts the
 * category's id and text into the result under "myProfessID" and "myProfess", sets result code
 * PublishTradeActivity.MESSAGE_KIND and finishes.
 */
package com.android.lixin.newagriculture.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.andbase.util.AbLogUtil;
import com.android.lixin.newagriculture.app.adapter.PopWindowTradeAdapter;
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.android.lixin.newagriculture.app.bean.ScreeningListBean;
import com.android.lixin.newagriculture.app.util.ToastUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 供求类别选择
 */
public class ClassificationActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private PullToRefreshListView prlv_classification;

    private int nowPage = 1;
    /**
     * Set to 1 when the list request is posted; the callback handles service_url replies only when
     * it is 1.
     */
    private int flag;

    /**
     * Replaced, not appended to, by the list in the reply; the adapter is created only then, so
     * this empty list is never shown.
     */
    private List<ScreeningListBean.ScreeningBean> screeningList = new ArrayList<>();
    private PopWindowTradeAdapter popWindowTradeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classification);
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
        prlv_classification = (PullToRefreshListView) findViewById(R.id.prlv_classification);
        // With pulling disabled, the list loads once per screen and has no refresh listener.
        prlv_classification.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        tv_title.setText("供求类别");
        screeningList();
    }

    /**
     * 监听事件
     */
    private void initListener() {
        iv_back.setOnClickListener(this);
        prlv_classification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表带有刷新头部，位置需减一
                Intent intent = new Intent();
                // The list view counts its refresh header as row 0, so a tap at position 1 maps to
                // screeningList.get(0).
                intent.putExtra("myProfessID",screeningList.get(position-1).screeningID);
                intent.putExtra("myProfess",screeningList.get(position-1).screeningText);
                // The caller has to match this result code, PublishTradeActivity.MESSAGE_KIND,
                // instead of RESULT_OK, to pick up the extras.
                setResult(PublishTradeActivity.MESSAGE_KIND,intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
        }
    }

    /**
     * 供求类别
     */
    public void screeningList() {
        AbRequestParams params = new AbRequestParams();
        // A fixed command with no paging fields, so the reply is the whole list.
        String json = "{\"cmd\":\"screeningList\"}";
        AbLogUtil.e(context, json);
        params.put("json", json);
        doPost(getString(R.string.service_url), params, true);
        flag = 1;
    }

    /**
     * 获取网络数据的回调接口
     */
    @Override
    protected void responseDataCallback(String url, String content) {
        super.responseDataCallback(url, content);
        if (url.equals(getString(R.string.service_url)) && flag==1){
            Gson gson = new Gson();
            ScreeningListBean screeningListBean = gson.fromJson(content, ScreeningListBean.class);
            // A result of "0" means success; any other value shows the server's resultNote and
            // leaves the list empty.
            if ("0".equals(screeningListBean.result)) {
                screeningList = screeningListBean.screeningList;
                // A new adapter is built on each reply instead of updating an existing one.
                popWindowTradeAdapter=new PopWindowTradeAdapter(context, screeningList);
                prlv_classification.setAdapter(popWindowTradeAdapter);
            } else {
                ToastUtil.showToast(context, screeningListBean.resultNote);
            }
        }
    }
}
