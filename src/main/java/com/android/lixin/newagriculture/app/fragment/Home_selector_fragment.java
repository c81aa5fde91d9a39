/*
 * Shows one channel's list of information items in a pull-to-refresh list and opens an item's
 * detail page in MyWebViewActivity. HomeFragment sets the category id through setFirstCategoryId
 * before the view exists. Creating the view, pulling down or pulling up each sends an
 * InformationDetailsList request for nowPage. Replies append to SecondInform, which backs the
 * adapter, so pull-down empties it and returns to page 1 while pull-up moves to the next page.
 */
package com.android.lixin.newagriculture.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.andbase.util.AbLogUtil;
import com.android.lixin.newagriculture.app.activity.MyWebViewActivity;
import com.android.lixin.newagriculture.app.adapter.Home_secondListAdapter;
import com.android.lixin.newagriculture.app.base.BaseFragment;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.bean.Home_SecondBean;
import com.android.lixin.newagriculture.app.util.ToastUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页下的频道碎片
 */
public class Home_selector_fragment extends BaseFragment {
    private PullToRefreshListView prlv_consult;
    /**
     * Sent as secondCategoryID; "0" is both the default and the value the 热门 page gets.
     */
    private String                firstCategoryId = "0";
    /**
     * Never changed in this class, so every reply from the service URL is handled.
     */
    private int          flag=1;
    private int          nowPage = 1;
    private int          totalPage = 1;
    private List<Home_SecondBean.SecondInformationList> SecondInform = new ArrayList<>();
    private Home_secondListAdapter home_secondListAdapter = new Home_secondListAdapter();

    public void setFirstCategoryId(String firstCategoryId) {
        this.firstCategoryId = firstCategoryId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_selector, container, false);
        // A view made again for a page kept by the pager loads the page afresh from page 1.
        nowPage = 1;
        SecondInform.clear();
        initView(view);
        getdata();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The arguments Bundle stays empty; the category id lives only in the field set by
     * setFirstCategoryId.
     */
    public static Home_selector_fragment newInstance(){
        Bundle args = new Bundle();
        Home_selector_fragment fragment = new Home_selector_fragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView(View view) {
        prlv_consult =(PullToRefreshListView) view.findViewById(R.id.prlv_consult);
        // BOTH lets the list be pulled down to reload and pulled up for the next page.
        prlv_consult.setMode(PullToRefreshBase.Mode.BOTH);
        prlv_consult.setAdapter(home_secondListAdapter);
        prlv_consult.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 and emptying the list before the request makes the reply
                // replace the shown items; onRefreshComplete is called at once, without waiting
                // for the reply.
                nowPage=1;
                SecondInform.clear();
                home_secondListAdapter.notifyDataSetChanged();
                getdata();
                prlv_consult.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // nowPage stays advanced even when the reply has no such page and only a toast
                // appears.
                nowPage++;
                getdata();
            }
        });
        prlv_consult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The list position is one past the data index, so position 1 gives SecondInform
                // entry 0.
                Home_SecondBean.SecondInformationList inform = SecondInform.get(position - 1);
                bundle.putString("title", inform.getInformationTitle());                //新闻标题
                bundle.putString("url", inform.getInformationDetailsUrl());            //新闻详情网页Url
                bundle.putString("type", inform.getType());                            //type判断是不是多图新闻
                bundle.putString("count", inform.getCount());
                bundle.putString("informationId", inform.getInformationId());
                bundle.putString("informationImage", inform.getInformationImage());
                if (inform.getType().equals("1")) {                                    //如果不是多图新闻，则无此字段
                    // The detail page gets the image list only for type "1" items.
                    bundle.putParcelableArrayList("informationImages", (ArrayList) inform.getInformationImages());
                }
                bundle.putString("source", inform.getSource());
                bundle.putString("author", inform.getAuthor());

                MyApplication.openActivity(context, MyWebViewActivity.class, bundle);
            }
        });

    }


    private void getdata() {
        AbRequestParams params = new AbRequestParams();
        // firstCategoryId and nowPage are put into the JSON text as quoted strings.
        String json = "{\"cmd\":\"InformationDetailsList\",\"secondCategoryID\":\""+firstCategoryId+"\",\"nowPage\":\""+nowPage+"\"}";
        params.put("json",json);
        doPost(getString(R.string.service_url), params, false, "数据加载中");
    }

    @Override
    protected void responseDataCallback(String url, String content) {
        super.responseDataCallback(url, content);
        Gson gson=new Gson();
        AbLogUtil.e("资讯类表,,,,,,,,,,,",content);
        if (flag==1 && url.equals(getString(R.string.service_url))) {
            Home_SecondBean home_secondBean = gson.fromJson(content, Home_SecondBean.class);
            if (home_secondBean.getResult().equals("1")){
                ToastUtil.showToast(context,home_secondBean.getResultNote());
                prlv_consult.onRefreshComplete();
                return;
            }else{
                // The reply's page count is parsed here; a page past it, such as page 4 of 3, only
                // shows a toast.
                totalPage = Integer.parseInt(home_secondBean.getTotalPage());
                if (totalPage < nowPage){
                    ToastUtil.showToast(getActivity(),"没有更多");
                    prlv_consult.onRefreshComplete();
                    return;
                }else {
                    List<Home_SecondBean.SecondInformationList> secondInformationList = home_secondBean.getSecondInformationList();
                    // Appending keeps earlier pages, so two replies of 10 items each give 20 rows.
                    SecondInform.addAll(secondInformationList);
                    home_secondListAdapter.setListdata(SecondInform);
                    home_secondListAdapter.notifyDataSetChanged();
                    // onRefreshComplete is called on every path through this branch so the pull
                    // indicator always stops.
                    prlv_consult.onRefreshComplete();
                }
            }
        }
    }
}
