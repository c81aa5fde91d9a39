/*
 * Shows the supply-and-demand market as a paged pull-to-refresh list that has a single adapter.
 * The adapter's demandList field is pointed at one of three lists: demandList holds every market
 * page fetched so far, mylist holds those rows filtered by demand type, and demandList2 holds a
 * chosen channel's pages. The result code from FilterActivity, stored in mycode, selects the mode.
 * Code 1 or 2 filters locally, code 3 pages a channel from the server with its own page counter,
 * and 0 shows everything. Both requests post to service_url, and responseDataCallback separates
 * the replies by the keys newMessageNum and totalPage, using flag only when neither key is
 * present.
 */
package com.android.lixin.newagriculture.app.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.app.activity.FilterActivity;
import com.android.lixin.newagriculture.app.activity.PublishTradeActivity;
import com.android.lixin.newagriculture.app.activity.SituationActivity;
import com.android.lixin.newagriculture.app.activity.TradeDetailsActivity;
import com.android.lixin.newagriculture.app.adapter.DemandListAdapter;
import com.android.lixin.newagriculture.app.base.BaseFragment;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.bean.DemandList;
import com.android.lixin.newagriculture.app.bean.MarketList_Screening;
import com.android.lixin.newagriculture.app.bean.MarketList_message;
import com.android.lixin.newagriculture.app.bean.ScreeningContentList;
import com.android.lixin.newagriculture.app.util.ToastUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TradeFragment extends BaseFragment implements View.OnClickListener {

    private TextView tv_trade;
    private TextView tv_situation;
    private TextView tv_show;
    private TextView tv_shengming;
    private LinearLayout ll_situation;
    private LinearLayout ll_trade;
    private PullToRefreshListView prlv_trade;
    private DemandListAdapter demandListAdapter;

    private TextView tv_filter;
    private LinearLayout ll_publish;
    private FrameLayout trade_frame;
    /**
     * Channel id received from FilterActivity with result code 3; getchannel sends it as
     * screeningID.
     */
    private String screeningListId;

    /**
     * Page number for the market list; a pull-up raises it, a pull-down resets it to 1, and a
     * failure reply rolls it back.
     */
    private int nowPage1 = 1;
    /**
     * Page number for channel mode, kept separately, so switching modes does not disturb the
     * market paging.
     */
    private int nowPage2 = 1;
    /**
     * Accumulates every market page fetched; filter mode rebuilds mylist from this list, not from
     * a single page.
     */
    private ArrayList<DemandList> demandList = new ArrayList<>();
    /**
     * Channel rows converted to DemandList so the same adapter can show them; cleared whenever a
     * channel is loaded from page 1.
     */
    private ArrayList<DemandList> demandList2 = new ArrayList<>();
    private MarketList_message marketList_message;
    /**
     * Filtered subset, rebuilt from scratch on each getscreen call.
     */
    private ArrayList<DemandList> mylist = new ArrayList<>();


    /**
     * 1 marks a market-list request and 2 a channel request. Both use service_url: a reply with
     * newMessageNum takes the market-list branch and one with totalPage the channel branch; only a
     * failure reply, which has neither, is routed by this value.
     */
    private int flag = 0;
    /**
     * Last result code from FilterActivity; it starts at 0, and tapping ll_trade sets it back to
     * 0.
     */
    private int mycode = 0;
    /**
     * Tracks whether the next tv_show tap should reveal tv_shengming (true) or hide it (false).
     */
    private boolean show = true;

    /**
     * The first market page is requested as soon as the view is built, after the adapter has been
     * attached by initData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_trade, container, false);

        initView(view);
        initData();
        initListener();
        getdata();



        return view;
    }


    private void initView(View view) {

        tv_filter = (TextView) view.findViewById(R.id.tv_filter);
        ll_publish = (LinearLayout) view.findViewById(R.id.ll_publish);

        tv_trade = (TextView) view.findViewById(R.id.tv_trade);
        ll_trade = (LinearLayout) view.findViewById(R.id.ll_trade);
        tv_situation = (TextView) view.findViewById(R.id.tv_situation);
        ll_situation = (LinearLayout) view.findViewById(R.id.ll_situation);

        prlv_trade = (PullToRefreshListView) view.findViewById(R.id.prlv_trade);
        prlv_trade.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Modes 0, 1 and 2 all refresh the market list; in modes 1 and 2 the reply
                // reapplies the filter through getscreen.
                if (mycode != 3) {
                    demandList.clear();
                    nowPage1 = 1;
                    getdata();
                } else if (mycode == 3) {
                    demandList2.clear();
                    nowPage2 = 1;
                    getchannel();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // A pull-up asks for the next page; if the server refuses it, the callback moves
                // the counter back by one.
                if (mycode != 3) {
                    nowPage1 += 1;
                    getdata();
                } else if (mycode == 3) {
                    nowPage2 += 1;
                    getchannel();
                }
            }
        });
        // BOTH enables pull-down refresh as well as pull-up loading of the next page.
        prlv_trade.setMode(PullToRefreshBase.Mode.BOTH);

        tv_show = (TextView) view.findViewById(R.id.tv_show);
        tv_show.setOnClickListener(this);
        tv_shengming = (TextView) view.findViewById(R.id.tv_shengming);
        tv_shengming.setOnClickListener(this);

        trade_frame = (FrameLayout) view.findViewById(R.id.trade_frame);
        trade_frame.setOnClickListener(this);

    }

    /**
     * Builds a fresh adapter over the full demandList and attaches it; ll_trade calls this again
     * to leave filter or channel view.
     */
    private void initData() {

        demandListAdapter = new DemandListAdapter(context, demandList);
        prlv_trade.setAdapter(demandListAdapter);

    }

    private void initListener() {

        tv_filter.setOnClickListener(this);
        ll_publish.setOnClickListener(this); //发布供求信息
        ll_trade.setOnClickListener(this);
        ll_situation.setOnClickListener(this);

        //订单详情页面
      prlv_trade.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                prlv_trade.getChildAt(position - 1);//这里是得到具体哪一个item
                Intent intent = new Intent(context,TradeDetailsActivity.class);
                // 取当前列表显示的数据（可能是筛选后的列表）
                intent.putExtra("demandId", demandListAdapter.demandList.get(position - 1).getDemandId());
                // makeSceneTransitionAnimation needs API 21, hence the TargetApi annotation;
                // context must be an Activity for the cast to work.
                ActivityOptions transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation((Activity) context, prlv_trade, "transition_morph_view");
                context.startActivity(intent, transitionActivityOptions.toBundle());
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_filter://筛选条件

                Intent intent = new Intent(context, FilterActivity.class);
                // onActivityResult acts only on the result code; this request code is not checked
                // there.
                startActivityForResult(intent, 1);

                break;

            case R.id.ll_trade:  //供求市场
                tv_trade.setTextColor(getResources().getColor(R.color.theme));
                tv_situation.setTextColor(getResources().getColor(R.color.black));
                // Builds a new adapter over the full demandList and resets mycode.
                mycode = 0;
                initData();


                break;

            case R.id.ll_situation: //行情
                tv_trade.setTextColor(getResources().getColor(R.color.black));
                tv_situation.setTextColor(getResources().getColor(R.color.theme));

                MyApplication.openActivity(context, SituationActivity.class);
                break;

            case R.id.ll_publish: //发布
                MyApplication.openActivity(context, PublishTradeActivity.class);
                break;
            case R.id.tv_show:

                // Each tap flips tv_shengming between visible and gone.
                if (show) {
                    tv_shengming.setVisibility(View.VISIBLE);
                    show = false;
                } else if (!show) {
                    tv_shengming.setVisibility(View.GONE);
                    show = true;
                }

                break;
        }

    }

    /***********供求市场数据访问***********/
    private void getdata() {

        // Set before posting, so a failure reply without keys is routed to the market branch.
        flag = 1;
        AbRequestParams abRequestParams = new AbRequestParams();
        // For nowPage1 = 3 the body is {"cmd":"demandList","nowPage":"3"}.
        String json = "{\"cmd\":\"demandList\",\"nowPage\":\"" + nowPage1 + "\"}";
        abRequestParams.put("json", json);
        doPost(getString(R.string.service_url), abRequestParams);

    }

    @Override
    protected void responseDataCallback(String url, String content) {
        super.responseDataCallback(url, content);

        Gson gson = new Gson();

        // Market reply: flag 1 or a newMessageNum key, but never a reply that carries totalPage.
        if (url.equals(getString(R.string.service_url)) && (flag == 1 || content.contains("\"newMessageNum\"")) && !content.contains("\"totalPage\"")) {

            marketList_message = gson.fromJson(content, MarketList_message.class);
            if (Integer.parseInt(marketList_message.getResult()) == 1) {

                ToastUtil.showToast(context, marketList_message.getResultNote());
                // Undoes the pull-up increment; for example, a failed request for page 2 brings
                // nowPage1 back to 1, so the next pull-up asks for page 2 again.
                if (nowPage1 > 1) {
                    nowPage1 -= 1;
                }
                prlv_trade.onRefreshComplete();
            } else {

                // newMessageNum is compared with the page number; for example, with newMessageNum
                // "3" and nowPage1 4 the toast is shown and nothing is appended.
                if (Integer.parseInt(marketList_message.getNewMessageNum()) < nowPage1){

                    ToastUtil.showToast(context,"数据加载完成");

                    demandListAdapter.notifyDataSetChanged();
                    prlv_trade.onRefreshComplete();

                }else {
                    demandList.addAll(marketList_message.getDemandList());

                    // In filter modes, the new page is first added to the full list and then the
                    // filter runs over all rows fetched so far.
                    if (mycode == 1 || mycode == 2) {  //筛选
                        getscreen();
                    } else {
                        demandListAdapter.demandList = demandList;
                        demandListAdapter.notifyDataSetChanged();
                        prlv_trade.onRefreshComplete();
                    }
                }
            }
        } //getdata获取供求市场数据
        else if (url.equals(getString(R.string.service_url)) && (flag == 2 || content.contains("\"totalPage\"")) && !content.contains("\"newMessageNum\"")) {

            // Channel reply: flag 2 or a totalPage key, but never a reply that carries
            // newMessageNum.
            MarketList_Screening marketList_screening = gson.fromJson(content, MarketList_Screening.class);
            if (marketList_screening.getResult().equals("1")) {

                ToastUtil.showToast(context, marketList_screening.getResultNote());
                if (nowPage2 > 1) {
                    nowPage2 -= 1;
                }
                prlv_trade.onRefreshComplete();

            } else {

                // Reaching past totalPage ends the loading without adding rows; a failure reply
                // rolls nowPage2 back in the same way as the market branch.
                if (Integer.parseInt(marketList_screening.getTotalPage()) < nowPage2){

                    ToastUtil.showToast(context,"数据加载完成");
                    demandListAdapter.notifyDataSetChanged();
                    prlv_trade.onRefreshComplete();

                }else {
                    List<ScreeningContentList> screeningContentList = marketList_screening.getScreeningContentList();

                    // Copies the seven fields the list uses from each channel entry into a
                    // DemandList row and appends it to demandList2.
                    for (int i = 0; i < screeningContentList.size(); i++) {

                        DemandList row = new DemandList();
                        ScreeningContentList screeningContent = screeningContentList.get(i);

                        row.setDemandId(screeningContent.getDemandId());
                        row.setDemand(screeningContent.getDemand());
                        row.setDemandAddress(screeningContent.getDemandAddress());
                        row.setDemandImage(screeningContent.getDemandImage());
                        row.setDemandTime(screeningContent.getDemandTime());
                        row.setDemandName(screeningContent.getDemandName());
                        row.setDemandPrice(screeningContent.getDemandPrice());
                        demandList2.add(row);
                    }


                    demandListAdapter.demandList = demandList2;
                    demandListAdapter.notifyDataSetChanged();
                    prlv_trade.onRefreshComplete();
                }

            }
        }
    }

    /***********筛选传递的状态值***********/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mycode = resultCode;

        if (resultCode == 1 || resultCode == 2) { //供求筛选
            getscreen();

        } else if (resultCode == 3) {  //频道
            // Code 3 relies on data being non-null and carrying screeningListId.
            screeningListId = data.getStringExtra("screeningListId");
            //频道筛选的 访问方法
            demandList2.clear();
            nowPage2 = 1;
            getchannel();
        }
    }

    /***********筛选方法***********/
    private void getscreen() {

        // For example, demand values "0","1","0" give two rows with mycode 1 and one row with
        // mycode 2; mode 1 keeps "0" and mode 2 keeps "1".
        mylist.clear();
        for (int i = 0; i < demandList.size(); i++) {

            if (mycode == 1) {
                if (demandList.get(i).getDemand().equals("0")) {
                    mylist.add(demandList.get(i));
                }
            } else if (mycode == 2) {
                if (demandList.get(i).getDemand().equals("1")) {
                    mylist.add(demandList.get(i));
                }
            }
        }
        demandListAdapter.demandList = mylist;
        demandListAdapter.notifyDataSetChanged();
        prlv_trade.onRefreshComplete();
    }

    /*******频道筛选的 访问方法 **********/
    private void getchannel() {
        // Sends nothing unless channel mode is active; for screeningListId "5" on page 1 the body
        // is {"cmd":"screeningContentList","screeningID":"5","nowPage":"1"}.
        if (mycode == 3) {
            flag = 2;
            AbRequestParams abRequestParams = new AbRequestParams();
            String json = "{\"cmd\":\"screeningContentList\",\"screeningID\":\"" + screeningListId + "\",\"nowPage\":\"" + nowPage2 + "\"}";
            abRequestParams.put("json", json);
            doPost(getString(R.string.service_url), abRequestParams);
        }
    }

}
