/*
 * Filter screen: it shows a grid of screening categories loaded with the screeningList command and
 * two supply/demand buttons, and it reports the choice through the result code. Back gives
 * RESULT_CANCELED, the supply button 1, the demand button 2, and a grid item 3 with the chosen id
 * under "screeningListId". The grid adapter is created once in initView over the empty initial
 * list and updated in place on each reply. Both pull directions simply request the whole list
 * again.
 */
package com.android.lixin.newagriculture.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.app.adapter.Filt_GridAdapter;
import com.android.lixin.newagriculture.app.adapter.PopWindowAdapter;
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.android.lixin.newagriculture.app.bean.JobListBean;
import com.android.lixin.newagriculture.app.bean.item_Filter;
import com.android.lixin.newagriculture.app.fragment.TradeFragment;
import com.android.lixin.newagriculture.app.util.ToastUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选
 */
public class FilterActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title, tv_gong, tv_qiu;
    private PullToRefreshGridView prgv_tilter;
    private TradeFragment tradeFragment;
    private List<JobListBean.JobBean> jobList = new ArrayList<>();
    /**
     * Reassigned on every reply; grid clicks index this field directly, so it must stay in step
     * with what the adapter shows.
     */
    private ArrayList<item_Filter.ScreeningList> screeningList = new ArrayList<>();
    private PopWindowAdapter popWindowAdapter;
    private Filt_GridAdapter marketListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        initView();
        initData();
        getgriddata();
        initListener();
    }

    /**
     * 实例化控件
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_gong = (TextView) findViewById(R.id.tv_gong);
        tv_qiu = (TextView) findViewById(R.id.tv_qiu);
        prgv_tilter = (PullToRefreshGridView) findViewById(R.id.prgv_tilter);


        // Built before the first request, so the grid is empty until responseDataCallback hands it
        // the list.
        marketListAdapter = new Filt_GridAdapter();
        marketListAdapter.setContext(FilterActivity.this);
        marketListAdapter.setMarketList(screeningList);
        prgv_tilter.setAdapter(marketListAdapter);

        prgv_tilter.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                //下拉刷新
                getgriddata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pulling up sends the same request as pulling down because there is no page
                // parameter; the reply replaces the grid contents instead of appending.
                getgriddata();
            }
        });

        // BOTH enables pulling down and pulling up, each wired to getgriddata above.
        prgv_tilter.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //显示标题

        tv_title.setText("筛选");

        popWindowAdapter = new PopWindowAdapter(context, jobList);

    }

    /**
     * 监听事件
     */
    private void initListener() {
        iv_back.setOnClickListener(this);
        tv_gong.setOnClickListener(this);//供
        tv_qiu.setOnClickListener(this);//求
        prgv_tilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Unlike the list screens, no header offset is subtracted; the grid position
                // indexes screeningList directly.
                intent.putExtra("screeningListId", screeningList.get(position).getScreeningID());
                // Result code 3 tells the caller that a grid category was chosen and that the
                // extra holds its id.
                setResult(3, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        tradeFragment = new TradeFragment();
        switch (v.getId()) {
            case R.id.iv_back:
                // Cancel tells the caller that no filter was chosen.
                setResult(RESULT_CANCELED);
                finish();
                break;

            case R.id.tv_gong:
                // Result codes 1 and 2 carry no extras; the code alone names supply (供) or demand
                // (求).
                setResult(1);
                finish();
                break;

            case R.id.tv_qiu:
                setResult(2);
                finish();
                break;
        }
    }

    /**
     * 筛选
     */
    public void getgriddata() {
        AbRequestParams abRequestParams = new AbRequestParams();
        // The same command as the category list screen, sent without a flag.
        String json = "{\"cmd\":\"screeningList\"}";
        abRequestParams.put("json", json);
        // Every service_url reply on this screen is treated as the list reply, since there is no
        // flag to tell requests apart.
        doPost(getString(R.string.service_url), abRequestParams);
    }

    /**
     * 获取网络数据的回调接口
     */
    @Override
    protected void responseDataCallback(String url, String content) {
        super.responseDataCallback(url, content);
        Gson gson = new Gson();
        if (url.equals(getString(R.string.service_url))) {
            item_Filter item_filter = gson.fromJson(content, item_Filter.class);
            // Only "1" is handled as a failure; any other result, including "0", falls through to
            // the list branch.
            if (item_filter.getResult().equals("1")) {
                ToastUtil.showToast(this, item_filter.getResultNote());
                // onRefreshComplete is called on every branch so that the pull indicator stops
                // whatever the outcome.
                prgv_tilter.onRefreshComplete();
            } else {
                // Assigned even when the reply has no list, so the field becomes null and the
                // branch below only shows a toast.
                screeningList = item_filter.getScreeningList();
                if (screeningList == null) {
                    ToastUtil.showToast(this, "暂无数据");
                    prgv_tilter.onRefreshComplete();
                } else {
                    // The adapter gets the new list reference and is told to redraw.
                    marketListAdapter.setMarketList(screeningList);
                    marketListAdapter.notifyDataSetChanged();
                    prgv_tilter.onRefreshComplete();
                }
            }
        }
    }
}
