/*
 * Shows the news items of one first-level category in a pull-to-refresh list. A horizontal tab
 * strip sits above the list: its first tab "全部" covers the whole category, and its other tabs are
 * the second categories that the server returns. getdata posts a JSON command built from the
 * selected tab and the page number. responseDataCallback parses the reply as Home_SecondBean and
 * appends its items to SecondInform, which the single adapter displays. The click handlers, the
 * refresh handlers and the callback share the fields tab, page and flag: each handler sets tab and
 * page and then calls getdata, which sets flag so the reply is parsed the right way. Tabs exist
 * only after a "全部" reply has arrived, because that reply builds them.
 */
package com.android.lixin.newagriculture.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.app.adapter.Home_secondListAdapter;
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.bean.Home_SecondBean;
import com.android.lixin.newagriculture.app.bean.Home_SecondBean.SecondCategoryList;
import com.android.lixin.newagriculture.app.bean.Home_SecondBean.SecondInformationList;
import com.android.lixin.newagriculture.app.util.DensityUtils;
import com.android.lixin.newagriculture.app.util.ToastUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Home_SecondActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Pixel step used when scrolling the tab strip. It is read from the launching Intent; with the
     * default of 0, a tab click leaves the strip at its left edge.
     */
    private int item_width;
    private PullToRefreshListView second_putf;
    private ImageView iv_back;
    private TextView tv_title;
    private String firstCategoryId;
    /**
     * Second categories from the latest "全部" reply. Tab i (for i ≥ 1) is secondCate.get(i - 1),
     * and the strip holds secondCate.size() + 1 tabs.
     */
    private List<SecondCategoryList> secondCate = new ArrayList<>();
    /**
     * Every item loaded so far for the selected tab, in page order. The adapter is given this same
     * list, so clearing or appending here and then calling notifyDataSetChanged updates the rows.
     */
    private List<SecondInformationList> SecondInform = new ArrayList<>();
    private LinearLayout layout_tab;
    private int categoryNum;
    /**
     * 1 when the pending request is for "全部", whose reply also rebuilds the tabs; 2 for a second
     * category. getdata sets it before each post, and the callback reads it when the reply
     * arrives.
     */
    private int flag = 0;
    private Home_secondListAdapter home_secondListAdapter = new Home_secondListAdapter();
    /**
     * Next page to request, starting at 1. Pull-down and tab clicks reset it to 1, and pull-up
     * increments it.
     */
    private int page = 1 ;
    /**
     * The selected tab, numbered as in onClick (0 is "全部"). getdata loads pages of its category.
     */
    private int tab;
    private HorizontalScrollView home_second_scroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home__second);
        initView();
        Intent intent = getIntent();
        firstCategoryId = intent.getStringExtra("firstCategoryId");
        String secondCategoryNum = intent.getStringExtra("secondCategoryNum");
        item_width = intent.getIntExtra("item_width", 0);
        // The extra arrives as a String and is parsed here; a missing or non-numeric value throws
        // NumberFormatException.
        categoryNum = Integer.parseInt(secondCategoryNum);
        // tab is still 0 here, so the first request is for page 1 of "全部", and its reply also
        // creates the tabs.
        getdata();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setOnClickListener(this);
        layout_tab = ((LinearLayout) findViewById(R.id.layout_tab));
        second_putf = (PullToRefreshListView) findViewById(R.id.second_putf);
        second_putf.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing first keeps a reload from repeating rows; the reply then refills the
                // list from page 1 of the same tab.
                page = 1;
               SecondInform.clear();
                home_secondListAdapter.notifyDataSetChanged();
                getdata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the next page of the current tab, whose items are appended after the
                // rows already shown.
                page++;
                getdata();
            }
        });

        second_putf.setMode(PullToRefreshBase.Mode.BOTH);
        home_second_scroll = (HorizontalScrollView) findViewById(R.id.home_second_scroll);
        home_second_scroll.setOnClickListener(this);
        second_putf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Subtracts one because the handler treats position 0 as the pull-to-refresh
                // header row, so position 1 is SecondInform.get(0).
                bundle.putString("title", SecondInform.get(position - 1).getInformationTitle());
                bundle.putString("url", SecondInform.get(position - 1).getInformationDetailsUrl());
                bundle.putString("type", SecondInform.get(position - 1).getType());
                bundle.putString("informationId", SecondInform.get(position - 1).getInformationId());
                bundle.putString("informationImage",SecondInform.get(position - 1).getInformationImage());
                MyApplication.openActivity(context, MyWebViewActivity.class, bundle);
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
        // The title, the back arrow and the strip itself are no tabs.
        if (view.getParent() != layout_tab) {
            return;
        }

        // Each tab view carries its index as its id. The loop walks every tab, highlights the one
        // whose index matches the clicked id and greys the rest.
        for (int i = 0; i < secondCate.size() + 1; i++) {
            flag = 2;
            TextView tv_tab_name = (TextView)layout_tab.getChildAt(i).findViewById(R.id.tv_classification_name);
            if (view.getId() == i) {
                tv_tab_name.setTextColor(getResources().getColor(R.color.white));
                tv_tab_name.setBackgroundResource(R.drawable.shape_bg_selectchannel);
                // If every tab is item_width wide, this puts the tab before the clicked one at the
                // left edge. For example, item_width 120 and tab 3 give x = 240. For tab 0, x is
                // -120, which HorizontalScrollView clamps to 0.
                home_second_scroll.scrollTo((i - 1) * item_width, 0);
                SecondInform.clear();
                home_secondListAdapter.notifyDataSetChanged();
                page = 1;
                tab = i;
                // tab must be set before this call, because getdata reads it to choose the command
                // and the category id.
                getdata();
            } else if (view.getId() != i) {
                tv_tab_name.setTextColor(getResources().getColor(R.color.black));
                tv_tab_name.setBackgroundColor(getResources().getColor(R.color.bggray));
            }
        }
    }
    private void getdata() {
        // A second category loads pages of only that category. It is sent as
        // InformationDetailsList instead of InformationDetails.
        flag = tab == 0 ? 1 : 2;
        AbRequestParams params = new AbRequestParams();
        // Builds the body by concatenation. Tab 0 sends the first category id, while tab 2, for
        // example, sends the id of secondCate.get(1). The page goes as a quoted string, such as
        // "nowPage":"3".
        final String json = tab == 0 ? "{\"cmd\":\"InformationDetails\",\"firstCategoryId\":\""+firstCategoryId+"\",\"nowPage\":\""+page+"\"}"
                : "{\"cmd\":\"InformationDetailsList\",\"secondCategoryID\":\"" + secondCate.get(tab - 1).getSecondCategoryID() + "\",\"nowPage\":\"" + page + "\"}";
        params.put("json", json);
        String url = getString(R.string.service_url);
        doPost(url, params, true, "数据加载中");
    }
    @Override
    protected void responseDataCallback(String url, String content) {
        super.responseDataCallback(url, content);
        Gson gson = new Gson();
        // Only one of the two branches runs, because neither changes flag; flag reflects the
        // latest request made.
        if (flag == 1) {
            if (url.equals(getString(R.string.service_url))) {
                final Home_SecondBean home_secondBean = gson.fromJson(content, Home_SecondBean.class);
                // A result of "1" marks a failed request: its note is shown and the list is left
                // as it was.
                if (home_secondBean.getResult().equals("1")) {
                    ToastUtil.showToast(Home_SecondActivity.this, home_secondBean.getResultNote());
                    second_putf.onRefreshComplete();
                    return;
                } else {
                    secondCate = home_secondBean.getSecondCategoryList();
                    // Every "全部" reply, including each pull-up page, rebuilds the strip from
                    // scratch with "全部" highlighted, so earlier tab views and their ids are
                    // dropped.
                    layout_tab.removeAllViews();
                    for (int i = 0; i < secondCate.size()+1; i++) {
                        final View view = View.inflate(context, R.layout.item_classification, null);
                        TextView tv_name = (TextView) view.findViewById(R.id.tv_classification_name);
                        if(i == 0){
                            tv_name.setTextColor(getResources().getColor(R.color.white));
                            tv_name.setBackgroundResource(R.drawable.shape_bg_selectchannel);
                            tv_name.setText("全部");
                            layout_tab.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dipTopx(context, 40));
                        }else{
                            SecondCategoryList secondCategoryList = secondCate.get(i-1);
                            tv_name.setText(secondCategoryList.getSecondCategoryName());
                            layout_tab.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dipTopx(context, 40));
                        }

                        // The id equals the tab index that onClick compares against and then
                        // stores in tab; 0 is "全部".
                        view.setId(i);
                        view.setOnClickListener(this);
                    }

                    // A page past the last one adds nothing. For example, totalPage "3" with page
                    // 4 shows the finished toast and returns before initdata, and page stays at 4.
                    if (Integer.parseInt(home_secondBean.getTotalPage())<page){
                        ToastUtil.showToast(Home_SecondActivity.this, "数据加载完成");
                        second_putf.onRefreshComplete();
                        return;
                    }else {
                        List<SecondInformationList> secondInformationList = home_secondBean.getSecondInformationList();
                        SecondInform.addAll(secondInformationList);
                        home_secondListAdapter.setListdata(SecondInform);
                        home_secondListAdapter.notifyDataSetChanged();
                        second_putf.onRefreshComplete();
                    }
                }
            }

        }if (flag == 2) {
            if (url.equals(getString(R.string.service_url))) {
                final Home_SecondBean home_secondBean = gson.fromJson(content, Home_SecondBean.class);
                if (home_secondBean.getResult().equals("1")) {
                    ToastUtil.showToast(Home_SecondActivity.this, home_secondBean.getResultNote());
                    second_putf.onRefreshComplete();
                    return;
                } else {
                    // Same end-of-pages check as above, but the tab strip is kept as it is.
                    if (Integer.parseInt(home_secondBean.getTotalPage())<page){
                        ToastUtil.showToast(Home_SecondActivity.this, "数据加载完成");
                        second_putf.onRefreshComplete();
                        return;
                    }
                    List<SecondInformationList> secondInformationList = home_secondBean.getSecondInformationList();
                    SecondInform.addAll(secondInformationList);
                    home_secondListAdapter.setListdata(SecondInform);
                    home_secondListAdapter.notifyDataSetChanged();
                    second_putf.onRefreshComplete();
                }
            }

        }
        // Reached after every response that did not return early, and it attaches the adapter with
        // the current list the first time.
        initdata();

    }


    private void initdata() {
        // Hands the adapter the same SecondInform list again. The null check attaches the adapter
        // only once, so later calls just refresh the reference.
        home_secondListAdapter.setListdata(SecondInform);
        if (second_putf.getRefreshableView().getAdapter() == null) {
            second_putf.setAdapter(home_secondListAdapter);
        }
    }
}
