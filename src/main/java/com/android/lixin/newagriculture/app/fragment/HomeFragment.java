/*
 * Builds the home screen: a search box, an image banner half as tall as the screen is wide, a
 * horizontal strip of channel tabs, and a pager holding one Home_selector_fragment per channel.
 * onCreateView posts a firstPage request, and its reply fills the banner and the channel list. For
 * a logged-in user, a second columnsList request then reorders the channels to the user's picks.
 * Both requests go to the same service URL, so the shared flag field tells responseDataCallback
 * which reply arrived. After either reply, the tabs and pages are rebuilt with a 热门 entry of id
 * "0" put first, so tab index, view id and page index stay equal.
 */
package com.android.lixin.newagriculture.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.andbase.util.AbLogUtil;
import com.android.lixin.newagriculture.app.activity.Home_SecondActivity;
import com.android.lixin.newagriculture.app.activity.MyWebViewActivity;
import com.android.lixin.newagriculture.app.activity.SearchActivity;
import com.android.lixin.newagriculture.app.activity.SortActivity;
import com.android.lixin.newagriculture.app.adapter.mypagerAdapter;
import com.android.lixin.newagriculture.app.base.BaseFragment;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.bean.HomeBean;
import com.android.lixin.newagriculture.app.bean.MychannelList;
import com.android.lixin.newagriculture.app.bean.SortBean;
import com.android.lixin.newagriculture.app.util.AppUtil;
import com.android.lixin.newagriculture.app.util.DensityUtils;
import com.android.lixin.newagriculture.app.util.GlideImageLoader;
import com.android.lixin.newagriculture.app.util.LazyViewPager;
import com.android.lixin.newagriculture.app.util.ToastUtil;
import com.android.lixin.newagriculture.app.view.AppHorizontalScrollView;
import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页碎片
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private EditText      et_search;
    private TextView      tv_search;
    /**
     * Only read in this class, so every firstPage request asks for page 1, and a reply whose
     * totalPage is below it stops before anything is rebuilt.
     */
    private int           nowPage          = 1;
    //轮播图列表
    private List<HomeBean.ImagesBean> imagesList = new ArrayList<>();
    //firstList用于保存页面数据的一级频道列表
    //firstCategoryList用于保存排过序的一级频道列表。若用户已登录，则保存登录用户所选的一级频道列表，若用户未登录，则保存默认的一级频道列表
    private List<HomeBean.FirstCategoryBean> firstCategoryList = new ArrayList<>();
    private Banner        binner;
    /**
     * Marks the pending request: 1 is set by getdata for firstPage and 2 by getchannel for
     * columnsList, and responseDataCallback reads it to parse the reply as HomeBean or SortBean.
     */
    private int           flag             = 0;
    /**
     * Banner image URLs copied from imagesList; responseDataCallback only ever appends to it, so
     * onActivityResult empties it before reloading.
     */
    private List<String>  images           = new ArrayList<>();
    private LazyViewPager fl_home;
    private LinearLayout ll_classification;
    /**
     * Set from each tab view as it is added, so it holds the last tab's width; it is passed to
     * Home_SecondActivity in the channel click extras.
     */
    private int item_width;
    private AppHorizontalScrollView hsv_classification;
    private ImageView iv_sort;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Views are bound before listeners are set and before the request is sent, because the
        // reply handler writes into these views.
        initView(view);
        initListener();
        getdata();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initView(View view) {
        et_search   =(EditText) view.findViewById(R.id.et_search);
        tv_search=(TextView) view.findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        binner=(Banner) view.findViewById(R.id.binner);
        fl_home =(LazyViewPager) view.findViewById(R.id.fl_home);
        fl_home.setOnClickListener(this);
        ll_classification=(LinearLayout)view.findViewById(R.id.ll_classification);
        ll_classification.setOnClickListener(this);
        hsv_classification=(AppHorizontalScrollView)view.findViewById(R.id.hsv_classification);
        hsv_classification.setOnClickListener(this);
        iv_sort =(ImageView)view.findViewById(R.id.iv_sort);
        iv_sort.setOnClickListener(this);
    }

    /**
     * Sets the banner height to half the screen width (a 1080-pixel-wide screen gives 540) and
     * starts it on the URLs collected in images.
     */
    private void setbanner() {
        DisplayMetrics dm = AppUtil.getDisplayMetrics(context);
        int width = dm.widthPixels;
        ViewGroup.LayoutParams layoutParams = binner.getLayoutParams();
        layoutParams.height = width / 2;
        binner.setLayoutParams(layoutParams);
        binner.setImageLoader(new GlideImageLoader());
        binner.setImages(images);
        binner.start();
        binner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // The click position minus one indexes imagesList, so position 1 opens the first
                // image's page; the click does nothing while imagesList is empty.
                if (imagesList.size() !=0) {
                    Bundle bundle = new Bundle();
                    HomeBean.ImagesBean image = imagesList.get(position -1);
                    bundle.putString("title", image.imageName);
                    bundle.putString("url", image.imageDetailsUrl);
                    bundle.putString("type", "0");                 //type传0，代表不是多图新闻
                    bundle.putString("informationId", image.imageId);
                    bundle.putString("informationImage", image.imageUrl);
                    MyApplication.openActivity(getActivity(), MyWebViewActivity.class, bundle);
                }
            }
        });

    }

    private void initListener() {
        iv_sort.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        // Pressing the keyboard's search key does the same as tapping tv_search: a blank or
        // whitespace-only query only shows a toast, and any other query opens SearchActivity with
        // the trimmed text and stag 0.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String searchContext = et_search.getText().toString().trim();
                    if (TextUtils.isEmpty(searchContext)) {
                        ToastUtil.showToast(context, "输入框为空，请输入");
                        return false;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("searchQuestionText", searchContext);
                    bundle.putInt("stag", 0);
                    MyApplication.openActivity(context, SearchActivity.class, bundle);
                }
                // Returning false in every case leaves the key event to the default handling.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sort:
                startActivityForResult(new Intent(context, SortActivity.class),0);
                break;
            case R.id.tv_search:
                String searchContext = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(searchContext)) {
                    ToastUtil.showToast(context, "输入框为空，请输入");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("searchQuestionText", searchContext);
                bundle.putInt("stag", 0);
                MyApplication.openActivity(context, SearchActivity.class, bundle);
                break;
            // Tab views get their list index as their id in responseDataCallback, so the remaining
            // ids are read as channel positions; id 0, the 热门 tab, is left out, and only ids below
            // the list size are used.
            default:
                if (v.getId() > 0 && v.getId() < firstCategoryList.size()) {   //频道标签（热门除外）进入该频道的二级分类页
                    Bundle category = new Bundle();
                    category.putString("firstCategoryId", firstCategoryList.get(v.getId()).firstCategoryId);
                    category.putString("secondCategoryNum", firstCategoryList.get(v.getId()).secondCategoryNum);
                    category.putInt("item_width", item_width);
                    MyApplication.openActivity(context, Home_SecondActivity.class, category);
                }
                break;
        }
    }

    private void getdata() {
        // The flag is set before posting so that the reply is read as home page data.
        flag=1;
        AbRequestParams params = new AbRequestParams();
        String json = "{\"cmd\":\"firstPage\",\"nowPage\":\""+nowPage+"\"}";
        params.put("json", json);
        doPost(getString(R.string.service_url), params, true, "数据加载中");
    }

    private List<HomeBean.FirstCategoryBean> firstList;                  //首页数据京带的一级频道列表
    private List<HomeBean.FirstCategoryBean> firstList_foruser = new ArrayList<>();    //已登录用户的一级频道列表
    /**
     * Handles both home requests, with flag choosing the branch; the code after the branches runs
     * for either reply and rebuilds the tabs and pages from firstCategoryList.
     */
    @Override
    protected void responseDataCallback(String url, String content) {
        super.responseDataCallback(url, content);
        Gson gson=new Gson();
        if (url.equals(getString(R.string.service_url)) && flag==1) {
            AbLogUtil.e("轮播图数据..................",content);
            HomeBean homeBean=gson.fromJson(content,HomeBean.class);
            // A result of "1" is treated as a failure: its note is shown and nothing is rebuilt.
            if (homeBean.result.equals("1")){
                ToastUtil.showToast(context,homeBean.resultNote);
                return;
            }
            // totalPage arrives as a string and is parsed as an int, so a non-numeric value throws
            // NumberFormatException here.
            if (Integer.parseInt(homeBean.totalPage) < nowPage) {
                ToastUtil.showToast(context, "页面已加载完毕");
                return;
            }
            List<HomeBean.ImagesBean> imagesbeanList = homeBean.imagesList;
            imagesList = imagesbeanList;
            firstList = homeBean.firstCategoryList;
            et_search.setHint(homeBean.searchText);
            for (int i=0; i<imagesbeanList.size();i++){
                images.add(imagesbeanList.get(i).imageUrl);
            }
            setbanner();
            // For a logged-in user this branch leaves firstCategoryList as it is, so tabs are
            // built from it now and built again once the columnsList reply arrives.
            if (MyApplication.isLogined()) {
                getchannel();        //如果用户已登录,根据用户所选频道排序一级频道列表
            } else if (!MyApplication.isLogined()){
                firstCategoryList=firstList;
            }
        } else if (url.equals(getString(R.string.service_url)) && flag==2) {
            Log.e("热门数据..................",content);
            SortBean sortBean=gson.fromJson(content,SortBean.class);
            if(sortBean.getResult().equals("1")){
                ToastUtil.showToast(context, sortBean.getResultNote());
                return;
            }
            // Keeps the firstList channels whose name matches a name in the user's list, in the
            // user's order. Names absent from firstList are skipped, and a name matching two
            // entries adds both.
            List<MychannelList> mychannelList = sortBean.getMychannelList();
            int  p =0;
            // Emptied first so that a repeated reply does not stack a second copy of the user's
            // channels.
            firstList_foruser.clear();
            for (int i=0; i<mychannelList.size(); i++){
                for (int j=0; j<firstList.size(); j++){
                    if (mychannelList.get(i).getMychannelName().equals(firstList.get(j).firstCategoryName)){
                        //将用户已选的一级频道加入已选频道列表
                        firstList_foruser.add(p, firstList.get(j));
                        // p always equals the list size here, so every match is appended at the
                        // end.
                        p++;
                    }
                }
            }
            firstCategoryList=firstList_foruser;
        }
        // Removing the old tabs first keeps one tab per list entry when this runs again after a
        // reload.
        ll_classification.removeAllViews();
        HomeBean.FirstCategoryBean firstCategory = new HomeBean.FirstCategoryBean();
        firstCategory.firstCategoryName="热门";
        firstCategory.firstCategoryId="0";
        // Inserting 热门 at index 0 shifts each channel up by one, so tab i, view id i and page i
        // all refer to firstCategoryList entry i.
        firstCategoryList.add(0, firstCategory);
        //初始化第一级列表
        for (int i = 0; i<firstCategoryList.size();i++){
            final View view = View.inflate(context,R.layout.item_classification,null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_classification_name);
            final int finalI = i;
            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the name moves the pager, and the page listener then restyles the
                    // tabs.
                    fl_home.setCurrentItem(finalI);
                }
            });
            // The first tab starts selected, matching setCurrentItem(0) below.
            if (i==0){
                tv_name.setTextColor(getResources().getColor(R.color.white));
                tv_name.setBackgroundResource(R.drawable.shape_bg_selectchannel);
                tv_name.setText("热门");
                ll_classification.addView(view,ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dipTopx(context,40));
            }else {
                tv_name.setText(firstCategoryList.get(i).firstCategoryName);
                ll_classification.addView(view,ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dipTopx(context,40));
            }

            item_width = view.getWidth();
            // This id is the list index that onClick and onPageSelected depend on.
            view.setId(i);
            view.setOnClickListener(this);
        }
        List<Fragment> fragmentslist = new ArrayList<>() ;
        for (int j=0; j<firstCategoryList.size(); j++){
            Home_selector_fragment homePage = Home_selector_fragment.newInstance();
            // Page 0 asks for category "0", and the other pages use their channel's
            // firstCategoryId, set before each fragment's view is created.
            if (j==0){
               homePage.setFirstCategoryId("0");
            }else{
                homePage.setFirstCategoryId(firstCategoryList.get(j).firstCategoryId);
            }
            fragmentslist.add(homePage);
        }
        mypagerAdapter adapter = new mypagerAdapter(getFragmentManager());
        adapter.setFragments(fragmentslist);
        fl_home.setAdapter(adapter);
        fl_home.setCurrentItem(0);
        // The listener is set after setCurrentItem(0), and the first tab already has the selected
        // style from the loop above.
        fl_home.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    class MyOnPageChangeListener implements LazyViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Restyles every tab: the one at the page position gets white text on the selection
            // shape and is scrolled to with gotoPage, and the rest turn black on white.
            // ll_classification needs at least as many children as firstCategoryList has entries.
            for(int i=0; i<firstCategoryList.size(); i++){
                View view = ll_classification.getChildAt(i);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_classification_name);

                if (i != position){
                    tv_name.setTextColor(getResources().getColor(R.color.black));
                    tv_name.setBackgroundResource(R.color.white);
                }else {
                    hsv_classification.gotoPage(position);
                    tv_name.setTextColor(getResources().getColor(R.color.white));
                    tv_name.setBackgroundResource(R.drawable.shape_bg_selectchannel);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    private void getchannel() {
        // Sets flag to 2 so the reply is matched against firstList, which a firstPage reply must
        // already have set.
        flag=2;
        AbRequestParams params = new AbRequestParams();
        String json = "{\"cmd\":\"columnsList\",\"uid\":\""+MyApplication.getuId()+"\"}";
        params.put("json",json);
        doPost(getString(R.string.service_url), params, false, "数据加载中");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request code, including the return from SortActivity, and reloads
        // everything through getdata. firstCategoryList is emptied too, so the rebuilt tabs come
        // from the new reply instead of the old list with its 热门 entry.
        super.onActivityResult(requestCode, resultCode, data);
        //防止图片重复添加
        images.clear();
        firstCategoryList.clear();
        getdata();
    }
}
