/*
 * Shows a paged market-news list with pull-to-refresh, and opens news items and the
 * price-information page in WebViewActivity. getdata requests page nowPage, and each list reply is
 * appended to marketLists, which the adapter displays. Pulling down starts again from page 1,
 * while pulling up asks for the next page. The price-information tap sends a second request to the
 * same URL, and responseDataCallback sorts replies by their fields, falling back on flag.
 */
package com.android.lixin.newagriculture.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.app.adapter.MarketListAdapter;
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.bean.MarketListBean;
import com.android.lixin.newagriculture.app.bean.PriceBean;
import com.android.lixin.newagriculture.app.util.ToastUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Market news list with pull-to-refresh paging. Both requests use the same service URL: a reply
 * with totalPage is a list reply and one with praceDetailsUrl a price-info reply; a failure reply
 * carries neither, so flag (1 list, 2 price info) routes it.
 */
public class SituationActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_marketnews;
    private LinearLayout ll_marketnews;
    private TextView tv_price_information;
    private LinearLayout ll_price_information;
    private PullToRefreshListView prlv_sitution;
    private ListView refreshableView;
    private MarketListAdapter marketListAdapter;
    private String praceDetailsUrl;
    /**
     * A 1-based page number sent as nowPager; pull-up raises it before requesting, and a failed
     * reply lowers it again but never below 1.
     */
    private int nowPage = 1;
    /**
     * The adapter is built on this same list in initData, so rows added or cleared here appear
     * after notifyDataSetChanged.
     */
    private List<MarketListBean.MarketList> marketLists = new ArrayList<>();//市场快讯
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_situation);
        initView();
        initData();
        initListener();
        getdata();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_marketnews = (TextView) findViewById(R.id.tv_marketnews);
        ll_marketnews = (LinearLayout) findViewById(R.id.ll_marketnews);
        tv_price_information = (TextView) findViewById(R.id.tv_price_information);
        ll_price_information = (LinearLayout) findViewById(R.id.ll_price_information);
        prlv_sitution = (PullToRefreshListView) findViewById(R.id.prlv_sitution);
        refreshableView = prlv_sitution.getRefreshableView();
        prlv_sitution.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is emptied and redrawn before the request, so page 1 replaces the old
                // rows instead of following them.
                marketLists.clear();
                marketListAdapter.notifyDataSetChanged();
                nowPage = 1;
                getdata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                nowPage++;
                getdata();
            }
        });
        // Mode BOTH enables both pull directions, so either callback above can fire.
        prlv_sitution.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void initData() {
        tv_title.setText("市场行情");
        marketListAdapter = new MarketListAdapter(context, marketLists);
        prlv_sitution.setAdapter(marketListAdapter);
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        ll_marketnews.setOnClickListener(this);
        ll_price_information.setOnClickListener(this);
        refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "资讯详情");
                // position counts the list's header row, so position - 1 is the index into
                // marketLists.
                bundle.putString("url", marketLists.get(position - 1).getMarketDetailsUrl());
                MyApplication.openActivity(context, WebViewActivity.class, bundle);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.ll_price_information://价格信息
                // flag is set to 2 before posting, so a failure reply without praceDetailsUrl is
                // treated as a price-info answer.
                flag = 2;
                AbRequestParams params = new AbRequestParams();
                String json = "{\"cmd\":\"praceDetails\"}";
                params.put("json", json);
                doPost(getString(R.string.service_url), params);
                break;
            default:
                break;

        }
    }

    private void getdata() {
        // flag 1 routes a list failure reply, which carries no totalPage, to the list branch.
        flag = 1;
        AbRequestParams params = new AbRequestParams();
        String json = "{\"cmd\":\"marketList\",\"nowPager\":\"" + nowPage + "\"}";
        params.put("json", json);
        doPost(getString(R.string.service_url), params);
    }

    @Override
    protected void responseDataCallback(String url, String content) {
        super.responseDataCallback(url, content);
        // Example: a list reply arriving after flag became 2 still carries totalPage, so it
        // matches here and is kept out of the price check below.
        if (url.equals(getString(R.string.service_url)) && (flag == 1 || content.contains("\"totalPage\"")) && !content.contains("\"praceDetailsUrl\"")) {//市场快讯
            Gson gson = new Gson();
            MarketListBean marketListBean = gson.fromJson(content, MarketListBean.class);
            // For the list, result "1" means failure: resultNote is shown, the spinner stopped and a
            // pull-up's page asked for again on the next pull.
            if (marketListBean.getResult().equals("1")) {
                ToastUtil.showToast(SituationActivity.this, marketListBean.getResultNote());
                if (nowPage > 1) {
                    nowPage--;
                }
                prlv_sitution.onRefreshComplete();
            } else {
                // totalPage is parsed as an integer string. Example: totalPage 3 with nowPage 4
                // shows the no-more-data toast and leaves the list unchanged.
                if (Integer.parseInt(marketListBean.getTotalPage()) < nowPage) {
                    ToastUtil.showToast(SituationActivity.this, "没有数据了");
                    prlv_sitution.onRefreshComplete();
                } else {
                    List<MarketListBean.MarketList> marketList = marketListBean.getMarketList();
                    // Rows are appended, so pages appear in the order their replies arrive.
                    marketLists.addAll(marketList);
                    marketListAdapter.marketLists = marketLists;
                    marketListAdapter.notifyDataSetChanged();
                    prlv_sitution.onRefreshComplete();

                }

            }
        }

        // This is a separate check rather than an else branch; the reply's own field decides it, and
        // the flag only for a failure reply.
        if (url.equals(getString(R.string.service_url)) && (flag == 2 || content.contains("\"praceDetailsUrl\"")) && !content.contains("\"totalPage\"")) {//价格信息
            Gson gson = new Gson();
            PriceBean priceBean = gson.fromJson(content, PriceBean.class);

            // A result of 0 means success: the page address is stored and opened, and any other
            // result shows resultNote.
            if (priceBean.getResult().equals("0")) {
                praceDetailsUrl = priceBean.getPraceDetailsUrl();
                Bundle bundle = new Bundle();
                bundle.putString("title", "价格信息");
                bundle.putString("url", praceDetailsUrl);
                MyApplication.openActivity(context, WebViewActivity.class, bundle);
            } else {
                ToastUtil.showToast(SituationActivity.this, priceBean.getResultNote());
            }
        }
    }
}
