/*
 * Builds the online-answer screen. On creation it posts an onlinePage command. The reply fills the
 * search hint, a row of category tabs in a horizontal strip, and one Answer_second_fragment per
 * category inside a LazyViewPager. Tab taps, pager swipes and tab styling stay in step through the
 * shared firstCategoryList, whose position i is tab i, child view i of ll_classification and pager
 * page i. The ask button opens the question form, the search box and its button open
 * SearchActivity with the trimmed text, and the distinguish button posts trueOrfalse, whose reply
 * opens a web page. Both commands go to the same service URL, so responseDataCallback tells
 * replies apart by their keys and, failing that, by flag.
 */
package com.android.lixin.newagriculture.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.app.activity.PublishQuestionActivity;
import com.android.lixin.newagriculture.app.activity.SearchActivity;
import com.android.lixin.newagriculture.app.activity.WebViewActivity;
import com.android.lixin.newagriculture.app.adapter.Answer_PagerAdapter;
import com.android.lixin.newagriculture.app.base.BaseFragment;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.bean.OnlinePageBean;
import com.android.lixin.newagriculture.app.util.DensityUtils;
import com.android.lixin.newagriculture.app.util.LazyViewPager;
import com.android.lixin.newagriculture.app.util.ToastUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：在线解答界面
 **/
public class AnswerFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout ll_answer, ll_distinguish, ll_classification,ll_search;
    private TextView tv_answer, tv_distinguish;
    /**
     * index records the tab last picked in onClick. item_width is roughly one seventh of the
     * screen width in pixels and is the step used to scroll the tab strip.
     */
    private int index, item_width;
    private HorizontalScrollView hsv_classification;
    private PullToRefreshListView prlv_answer;
    /**
     * The last command sent: 1 for onlinePage, 3 for trueOrfalse. It only decides replies that
     * carry neither firstCategoryList nor trueOrfalseUrl.
     */
    private int flag;
    private int nowPage = 1;
    private LazyViewPager lz_pager;
    /**
     * Categories from the last successful onlinePage reply. The list starts empty, so every loop
     * over it does nothing before the first reply arrives.
     */
    private List<OnlinePageBean.FirstCategoryBean> firstCategoryList = new ArrayList<>();
    /**
     * Id of the selected category: the first entry when tabs are built, the tapped entry in
     * onClick.
     */
    private String firstCategoryId;
    /**
     * Passed to doPost to choose whether a progress indicator shows. It is set true before the
     * first request and reused by trueOrfalse.
     */
    private boolean showProgress;
    private EditText et_search;
    private TextView tv_search;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_answer, container, false);
        // Views are bound before listeners are attached, and both happen before initData starts
        // the request whose reply fills them.
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initView(View view) {
        et_search = (EditText) view.findViewById(R.id.et_search);
        ll_answer = (LinearLayout) view.findViewById(R.id.ll_answer);
        ll_distinguish = (LinearLayout) view.findViewById(R.id.ll_distinguish);
        tv_answer = (TextView) view.findViewById(R.id.tv_answer);
        tv_distinguish = (TextView) view.findViewById(R.id.tv_distinguish);
        ll_classification = (LinearLayout) view.findViewById(R.id.ll_classification);
        hsv_classification = (HorizontalScrollView) view.findViewById(R.id.hsv_classification);
        tv_search = (TextView) view.findViewById(R.id.tv_search);
        ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this);
        lz_pager = (LazyViewPager) view.findViewById(R.id.lz_pager);
        // Page 0 is the first category, which addCategory also styles as selected.
        lz_pager.setCurrentItem(0);
        lz_pager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 初始化数据
     */
    private void initData() {
        WindowManager windowManager = getActivity().getWindowManager();
        // Screen width in pixels. For example, 1080 gives width / 7 = 154 in integer division;
        // adding 0.5f and casting truncates back to 154 for item_width.
        int width = windowManager.getDefaultDisplay().getWidth();
        windowManager.getDefaultDisplay().getHeight();
        // 计算分类标签的宽度
        item_width = (int) (width / 7 + 0.5f);
        showProgress = true;
        onlinePage();
    }

    /**
     * 设置监听
     */
    private void initListener() {
        ll_answer.setOnClickListener(this);
        ll_distinguish.setOnClickListener(this);
        ll_classification.setOnClickListener(this);
        hsv_classification.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. The keyboard is hidden first, then
                // the trimmed text is checked the same way as the tv_search branch of onClick.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) et_search.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().
                                    getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    String searchText = et_search.getText().toString().trim();
                    if (TextUtils.isEmpty(searchText)) {
                        ToastUtil.showToast(context, "输入框为空，请输入");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("searchQuestionText", searchText);
                        bundle.putInt("stag", 1);
                        MyApplication.openActivity(context, SearchActivity.class, bundle);
                    }
                }

                // Returning false leaves the editor action to the default handling as well.
                return false;
            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_answer:
                // 跳转到提问界面
                MyApplication.openActivity(context, PublishQuestionActivity.class);
                break;
            case R.id.ll_distinguish:
                // 请求真假辨析
                trueOrfalse();
                break;
            // Empty or whitespace-only text only shows a toast. Otherwise SearchActivity receives
            // the text under searchQuestionText together with stag 1.
            case R.id.tv_search:
                String searchText = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(searchText)) {
                    ToastUtil.showToast(context, "输入框为空，请输入");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("searchQuestionText", searchText);
                    bundle.putInt("stag", 1);
                    MyApplication.openActivity(context, SearchActivity.class, bundle);
                }
                break;
        }

        // addCategory gives tabs the ids 0 to n-1, so a view whose id equals i marks tab i
        // selected: white text on the selection shape, the strip scrolled so one tab width shows
        // to its left, and firstCategoryId switched. With item_width 154, i = 3 scrolls to x =
        // 308; i = 0 asks for -154, which the scroll view clamps to its start.
        for (int i = 0; i < firstCategoryList.size(); i++) {
            // getChildAt(i) relies on addCategory having added exactly one child per list entry,
            // in list order.
            TextView tv_classification_name = (TextView) ll_classification.getChildAt(i).findViewById(R.id.tv_classification_name);
            if (v.getId() == i) {
                index = i;
                tv_classification_name.setTextColor(getResources().getColor(R.color.white));
                tv_classification_name.setBackgroundResource(R.drawable.shape_bg_selectchannel);
                hsv_classification.smoothScrollTo((i - 1) * item_width, 0);
                firstCategoryId = firstCategoryList.get(i).firstCategoryId;

            } else if (v.getParent() == ll_classification) { // ask, search and 真假难辨 leave the tabs as they are
                tv_classification_name.setTextColor(getResources().getColor(R.color.black));
                tv_classification_name.setBackgroundColor(getResources().getColor(R.color.bggray));
            }
        }
    }

    /**
     * 添加动态标签
     */
    private void addCategory() {
        // Clearing first lets a repeated reply rebuild the tabs without duplicating them.
        ll_classification.removeAllViews();
        for (int i = 0; i < firstCategoryList.size(); i++) {
            View view = View.inflate(context, R.layout.item_classification, null);
            TextView tv_classification_name = (TextView) view.findViewById(R.id.tv_classification_name);
            tv_classification_name.setText(firstCategoryList.get(i).firstCategoryName);
            // Each tab is inflated without a parent and sized only here: wrap-content width, and a
            // 40dp height converted to pixels.
            ll_classification.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dipTopx(context, 40));
            // Tab 0 starts selected to match the pager's initial page 0.
            if (i == 0) {
                tv_classification_name.setTextColor(getResources().getColor(R.color.white));
                tv_classification_name.setBackgroundResource(R.drawable.shape_bg_selectchannel);
            }

            /**
             * 设置标签点击事件，切换到对应页面
             */
            view.setId(i);
            // A tap moves the pager to the tab's index. The tab restyling for the new page is done
            // in onPageSelected, not here.
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lz_pager.setCurrentItem(finalI);
                }
            });
        }
        // Reads entry 0, so the list must not be empty. responseDataCallback only calls this
        // method when the list has entries.
        firstCategoryId = firstCategoryList.get(0).firstCategoryId;
    }

    /**
     * 在线解答
     */
    public void onlinePage() {
        AbRequestParams params = new AbRequestParams();
        // The whole request is one form field named json holding the command object.
        String json = "{\"cmd\":\"onlinePage\"}";
        params.put("json", json);
        doPost(getString(R.string.service_url), params, showProgress);
        // flag is set after the request is handed to doPost. responseDataCallback reads it only
        // for a reply that carries neither key.
        flag = 1;
    }

    /**
     * 真假辨析
     */
    public void trueOrfalse() {
        AbRequestParams params = new AbRequestParams();
        String json = "{\"cmd\":\"trueOrfalse\"}";
        params.put("json", json);
        doPost(getString(R.string.service_url), params, showProgress);
        // 3 routes an unmarked reply to the trueOrfalse branch of responseDataCallback.
        flag = 3;
    }

    @Override
    protected void responseDataCallback(String url, String content) {
        super.responseDataCallback(url, content);
        // A reply is told by what it carries; one carrying neither (a failure) by flag.
        if (url.equals(getString(R.string.service_url)) && (content.contains("\"firstCategoryList\"")
                || flag == 1 && !content.contains("\"trueOrfalseUrl\""))) {
            OnlinePageBean onlinePageBean = new Gson().fromJson(content, OnlinePageBean.class);
            // A result of "0" is success; any other value only shows resultNote.
            if ("0".equals(onlinePageBean.result)) {
                et_search.setHint(onlinePageBean.searchText);
                firstCategoryList = onlinePageBean.firstCategoryList;
                // With no categories the old tabs stay, and the pager below gets an adapter with
                // no pages.
                if (firstCategoryList.size() > 0) {
                    addCategory(); // 在线解答顶部导航栏
                }
                List<Fragment> fragments = new ArrayList<>();

                // 在线解答下方各分类的页面
                for (int i = 0; i < firstCategoryList.size(); i++) {
                    Answer_second_fragment answer_second_fragment = new Answer_second_fragment();
                    // Each page gets its category id before it is shown; it puts that id into
                    // every list request it sends.
                    answer_second_fragment.setFirstCategoryId(firstCategoryList.get(i).firstCategoryId);
                    fragments.add(answer_second_fragment);
                }
                // A new adapter replaces the previous one on every successful reply.
                Answer_PagerAdapter answer_pagerAdapter = new Answer_PagerAdapter(getFragmentManager());
                answer_pagerAdapter.setFragments(fragments);
                lz_pager.setAdapter(answer_pagerAdapter);
            } else {
                ToastUtil.showToast(context, onlinePageBean.resultNote);
            }
        } else if (url.equals(getString(R.string.service_url)) && (content.contains("\"trueOrfalseUrl\"") || flag == 3)) {

            // 在线解答，真假辨析

            try {
                // Parsed by hand: a result of "1" shows resultNote, and any other result opens
                // trueOrfalseUrl in WebViewActivity under the title 真假难辨.
                JSONObject jsonObject = new JSONObject(content);
                String result = (String) jsonObject.get("result");
                String resultNote = (String) jsonObject.get("resultNote");
                if ("1".equals(result)) {
                    ToastUtil.showToast(context, resultNote);
                } else {
                    String trueOrfalseUrl = (String) jsonObject.get("trueOrfalseUrl");
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "真假难辨");
                    bundle.putString("url", trueOrfalseUrl);
                    MyApplication.openActivity(context, WebViewActivity.class, bundle);
                }

            } catch (JSONException e) {
                // A reply that is malformed or missing a key is only logged; the user sees
                // nothing.
                e.printStackTrace();
            }
        }
    }

    /**
     * ViewPager滑动切换监听
     */
    class MyOnPageChangeListener implements LazyViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Restyles every tab so that exactly the one at position looks selected, with white
            // text on the selection shape; all others get black text on a white background.
            for (int i = 0; i < firstCategoryList.size(); i++) {
                TextView tv_classification_name = (TextView) ll_classification.getChildAt(i).findViewById(R.id.tv_classification_name);
                if (i != position) {
                    tv_classification_name.setTextColor(getResources().getColor(R.color.black));
                    tv_classification_name.setBackgroundResource(R.color.white);
                } else {
                    tv_classification_name.setTextColor(getResources().getColor(R.color.white));
                    tv_classification_name.setBackgroundResource(R.drawable.shape_bg_selectchannel);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

}
