/*
 * Lets the user rearrange their channels by moving names between two grids: their own channels on
 * a draggable grid, and recommended ones below it. onCreate posts a columnsList request, and its
 * reply fills mUserList and mOtherList, with a fixed 热门 entry of id "0" put first in the user's
 * list. Tapping a cell in either grid adds that channel to the other adapter and flies a bitmap
 * snapshot of the cell to the other grid's last visible cell. The channel is dropped from its old
 * adapter when the flight ends, and oldposition blocks any further tap until then. Leaving through
 * the back image or the back key turns the user list back into ids and posts changeChannel; the
 * screen closes when that reply succeeds. The int flag tells the two replies apart, since both
 * requests go to the same URL.
 */
package com.android.lixin.newagriculture.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.andbase.util.AbLogUtil;
import com.android.lixin.newagriculture.app.adapter.DragAdapter;
import com.android.lixin.newagriculture.app.adapter.OtherAdapter;
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.bean.MychannelList;
import com.android.lixin.newagriculture.app.bean.RecommendedList;
import com.android.lixin.newagriculture.app.bean.RemovedataBean;
import com.android.lixin.newagriculture.app.bean.SortBean;
import com.android.lixin.newagriculture.app.util.ToastUtil;
import com.android.lixin.newagriculture.app.view.DragGridView;
import com.android.lixin.newagriculture.app.view.MyGridView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the item-click listener for both grids and as the click listener for the back image,
 * the title, the tip and two layouts; onClick acts only on the back image.
 */
public class SortActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private DragGridView mUserGv;
    private DragAdapter mUserAdapter;

    private MyGridView mOtherGv;
    private OtherAdapter mOtherAdapter;

    private List<String> mUserList = new ArrayList<String>();
    private List<String> mOtherList = new ArrayList<String>();
    /**
     * -1 means no move is running; otherwise it holds the tapped position until the flight ends or
     * the catch fallback runs. Grid positions start at 0, so -1 never clashes with a real one.
     */
    private long oldposition = -1;  //Long型  点击的position

    private ImageView iv_back;
    private TextView tv_title;

    private TextView my_category_tip_sort;

    private LinearLayout subscribe_main_layout;

    private LinearLayout activity_sort2;

    /**
     * Server lists kept after the columnsList reply so that names on the grid can be mapped back
     * to ids on exit; both are null until that reply succeeds.
     */
    private List<MychannelList> mychannelList;
    private List<RecommendedList> recommendedList;
    /**
     * 1 while the columnsList reply is awaited, 2 after a changeChannel request;
     * responseDataCallback reads it to choose how to parse a reply from service_url.
     */
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort2);

        initView();
        initgetdata();
    }

    /**
     * 初始化控件
     */
    public void initView() {


        mUserGv = findViewById(R.id.userGridView);
        mOtherGv = findViewById(R.id.otherGridView);

        // Each adapter is handed mUserList or mOtherList here while they are still empty; the
        // columnsList reply later adds names to these same lists and calls notifyDataSetChanged.
        mUserAdapter = new DragAdapter(this, mUserList, true);
        mUserAdapter.setListDate(mUserList);
        mUserAdapter.isListChanged();
        mOtherAdapter = new OtherAdapter(this, mOtherList, true);
        mOtherAdapter.setListDate(mOtherList);

        mUserGv.setAdapter(mUserAdapter);
        mOtherGv.setAdapter(mOtherAdapter);
        //设置GRIDVIEW的ITEM的点击监听
        mUserGv.setOnItemClickListener(this);
        mOtherGv.setOnItemClickListener(this);


        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_title = findViewById(R.id.tv_title);
        tv_title.setOnClickListener(this);

        my_category_tip_sort = findViewById(R.id.my_category_tip_sort);
        my_category_tip_sort.setOnClickListener(this);

        subscribe_main_layout = findViewById(R.id.subscribe_main_layout);
        subscribe_main_layout.setOnClickListener(this);

        activity_sort2 = findViewById(R.id.activity_sort2);
        activity_sort2.setOnClickListener(this);


    }


    /**
     * 点击ITEM移动动画
     *
     * @param view       ImageView
     * @param startLocal 起点位置
     * @param endLocal   终点位置
     * @param channel    频道文字内容
     * @param gridView   被点击的GridView
     * @param isUser     是否从我的频道移出
     */
    private void MoveAnim(View view, int[] startLocal, int endLocal[],
                          final String channel,
                          final GridView gridView,
                          final boolean isUser) {
        // Puts a copy of the snapshot in a full-window layer, then translates it from startLocal
        // to endLocal over 300 ms. Both points are window coordinates: the tapped cell's text view
        // and the target grid's last visible cell.
        int[] initLocal = new int[2];
        //获取传递过来的VIEW的坐标
        view.getLocationInWindow(initLocal);
        //得到要移动的VIEW,并放入对应的容器中
        final ViewGroup moveViewGroup = getMoveViewGroup();
        // The flying copy lives outside both grids, so the adapters can change while it moves
        // without disturbing it.
        final View mMoveView = getMoveView(moveViewGroup, view, initLocal);
        //创建移动动画
        TranslateAnimation moveAnimation = new TranslateAnimation(
                startLocal[0], endLocal[0], startLocal[1], endLocal[1]);
        moveAnimation.setDuration(300L);//动画时间
        //动画配置
        AnimationSet moveAnimationSet = new AnimationSet(true);
        moveAnimationSet.setFillAfter(true);//动画效果执行完毕后，View对象保留在终止的位置
        moveAnimationSet.addAnimation(moveAnimation);
        // The listener is set after startAnimation, which still works because the animation only
        // runs on later frames, after this method returns.
        mMoveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // isUser says which grid the channel left: the target grid's cell is shown, the
                // source cell marked by setRemove is dropped, and oldposition goes back to -1 so
                // taps work again.
                moveViewGroup.removeView(mMoveView);
                if (isUser) {
                    mOtherAdapter.setVisible(true);
                    mOtherAdapter.notifyDataSetChanged();
                    mUserAdapter.remove();
                } else {
                    mUserAdapter.setVisible(true);
                    mUserAdapter.notifyDataSetChanged();
                    mOtherAdapter.remove();
                }
                oldposition = -1;
            }
        });


    }

    /**
     * 获取移动的VIEW，放入对应ViewGroup布局容器
     *
     * @param viewGroup
     * @param view
     * @param initLocal
     * @return
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocal) {
        // initLocal becomes the left and top margins, so the TranslateAnimation offsets are
        // applied on top of that position inside the overlay layout.
        int x = initLocal[0];
        int y = initLocal[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * 创建移动的ITEM对应的ViewGroup布局容器
     */
    private ViewGroup getMoveViewGroup() {
        // A new full-size LinearLayout is added to the window's decor view on each call, so the
        // flying view draws above the whole screen.
        ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(this);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // Ignores taps while a move is running; otherwise a second flight could start before the
        // first one's setRemove and remove pair has finished.
        if (oldposition != -1) {
            return;
        }
        oldposition = position;
        // Snapshot of the tapped cell, taken before any adapter change can alter it.
        final ImageView moveImageView = getView(view);

        switch (parent.getId()) {
            case R.id.userGridView:
                if (moveImageView != null) {
                    TextView newTextView2 = (TextView) view.findViewById(R.id.text_item);

                    // The start point is the window location of the cell's text view, not of the
                    // whole cell.
                    final int[] startLocation2 = new int[2];
                    newTextView2.getLocationInWindow(startLocation2);
                    final String channel = ((DragAdapter) parent.getAdapter()).getItem(position);//获取点击的频道内容
                    mOtherAdapter.addItem(channel);
                    // The 50 ms delay gives the other grid time to lay out the cell that addItem
                    // just appended before its last visible child is measured as the end point.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // As in the other branch, getChildAt takes an on-screen child
                                // index while getLastVisiblePosition gives an adapter position; a
                                // null child throws here and lands in the catch.
                                int[] endLocation = new int[2];
                                //获取终点的坐标
                                mOtherGv.getChildAt(mOtherGv.getLastVisiblePosition()).getLocationInWindow(endLocation);

                                MoveAnim(moveImageView, startLocation2, endLocation, channel, mUserGv, true);
                                // setRemove runs right after the flight starts; the remove() that
                                // acts on it comes 300 ms later in onAnimationEnd.
                                mUserAdapter.setRemove(position);
                            } catch (Exception e) {
                                // No end cell to fly to: the channel moves without the flight.
                                mUserAdapter.setRemove(position);
                                mUserAdapter.remove();
                                oldposition = -1;
                            }
                        }
                    }, 50L);
                }
                break;

            case R.id.otherGridView:
                if (moveImageView != null) {
                    TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                    final int[] startLocation = new int[2];
                    newTextView.getLocationInWindow(startLocation);
                    final String channel = ((OtherAdapter) parent.getAdapter()).getItem(position);//获取点击的频道内容
                    // Hides the cell about to be appended to the user grid; onAnimationEnd, or the
                    // catch below, makes it visible again.
                    mUserAdapter.setVisible(false);
                    //添加到最后一个
                    mUserAdapter.addItem(channel);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // getChildAt takes an index among children now on screen, while
                                // getLastVisiblePosition is an adapter position; the two agree
                                // only while the grid shows position 0 first.
                                int[] endLocation = new int[2];
                                //获取终点的坐标
                                mUserGv.getChildAt(mUserGv.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                MoveAnim(moveImageView, startLocation, endLocation, channel, mOtherGv, false);
                                mOtherAdapter.setRemove(position);
                            } catch (Exception e) {
                                // No end cell to fly to: the channel moves without the flight.
                                mUserAdapter.setVisible(true);
                                mUserAdapter.notifyDataSetChanged();
                                mOtherAdapter.setRemove(position);
                                mOtherAdapter.remove();
                                oldposition = -1;
                            }
                        }
                    }, 50L);
                }
                break;
            default:
                oldposition = position;
                break;
        }
    }

    /**
     * 获取点击的Item的对应View，
     *
     * @param view
     * @return
     */
    private ImageView getView(View view) {
        // Throws away any stale drawing cache, rebuilds it and makes a Bitmap from it before
        // switching the cache off, so the ImageView shows the cell as it looks now.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }

    /**
     * 获取请求数据
     */
    private void initgetdata() {
        // Marks the reply this request will bring as the channel list, for responseDataCallback.
        flag = 1;
        AbRequestParams mAbRequestParams = new AbRequestParams();
        // The request body is a JSON string sent in the "json" form field, with the uid pasted in
        // as text.
        String json = "{\"cmd\":\"columnsList\",\"uid\":\"" + MyApplication.getuId() + "\"}";
        mAbRequestParams.put("json", json);
        doPost(getString(R.string.service_url), mAbRequestParams, true, "数据加载中");

    }

    @Override
    protected void responseDataCallback(String url, String content) {
        super.responseDataCallback(url, content);
        Gson gson = new Gson();
        // Both requests post to service_url, so flag decides which bean to parse.
        if (url.equals(getString(R.string.service_url)) && flag == 1) {
            SortBean sortBean = gson.fromJson(content, SortBean.class);
            // A result of "1" is the error case: only its note is shown, and both lists stay
            // empty.
            if (sortBean.getResult().equals("1")) {
                ToastUtil.showToast(this, sortBean.getResultNote());
            } else {
                mychannelList = sortBean.getMychannelList();
                recommendedList = sortBean.getRecommendedList();
                // A list the server leaves out counts as empty, so the id strings built on back
                // can read both; they stay null only until this reply.
                if (recommendedList == null) {
                    recommendedList = new ArrayList<RecommendedList>();
                }

                // The fixed 热门 channel gets id "0" and goes to index 0; the exit code starts its
                // id string with "0" and skips index 0 to match.
                MychannelList bean = new MychannelList();
                bean.setMychannelName("热门");
                bean.setMychannelId("0");
                if (mychannelList != null) {
                    mychannelList.add(0, bean);
                    for (int i = 0; i < mychannelList.size(); i++) {
                        mUserList.add(mychannelList.get(i).getMychannelName());
                    }
                } else {
                    // With no user list from the server, 热门 is not shown, but mychannelList
                    // becomes empty rather than null, so leaving the screen still posts
                    // changeChannel.
                    mychannelList = new ArrayList<MychannelList>();
                }
                if (recommendedList != null) {
                    for (int i = 0; i < recommendedList.size(); i++) {
                        mOtherList.add(recommendedList.get(i).getRecommendedTitle());

                    }
                }
                mUserAdapter.notifyDataSetChanged();
            }

        } else if (url.equals(getString(R.string.service_url)) && flag == 2) {

            RemovedataBean removedataBean = gson.fromJson(content, RemovedataBean.class);
            // parseInt throws NumberFormatException on a non-numeric result; "1" again means
            // failure, and the screen stays open.
            if (Integer.parseInt(removedataBean.getResult()) == 1) {
                ToastUtil.showToast(this, removedataBean.getResultNote());
            } else {
                ToastUtil.showToast(this, "频道更改成功");
                Intent intent = new Intent();
                // The caller receives RESULT_CANCELED with an empty Intent even when the change
                // succeeded.
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        }

    }


    @Override
    public void onClick(View v) {

        // Only iv_back is handled; taps on the title, the tip and the layouts fall through with no
        // effect.
        switch (v.getId()) {
            case R.id.iv_back:
                // Before the channel lists come there is nothing to send; the screen just closes.
                if (mychannelList == null) {
                    finish();
                    break;
                }
                flag = 2;
                // The string starts as "0" and only ever grows, so the equals("") branches never
                // run and every id is added after a "-". Example: user channels 热门, A (id 5), and
                // a recommended B (id 9) moved over. This loop starts at index 1 to skip 热门, as in
                // onKeyDown, and the result is "0-5-9".
                String mycChannelID = "0";
                //获取到当前的频道信息
                List<String> channelList = mUserAdapter.getChannnelLst();
                for (int i = 1; i < channelList.size(); i++) {
                    for (int j = 1; j < mychannelList.size(); j++) {
                        if (!TextUtils.isEmpty(channelList.get(i))) {
                            if (channelList.get(i).equals(mychannelList.get(j).getMychannelName())) {
                                if (mycChannelID.equals("")) {
                                    mycChannelID = mychannelList.get(j).getMychannelId();
                                } else {
                                    mycChannelID = mycChannelID + "-" + mychannelList.get(j).getMychannelId();
                                }
                            }
                        }
                    }
                }
                // Recommended channels moved into the user grid are matched by title, scanning
                // from index 0, and their ids are appended after the user ones; a name found in
                // both server lists adds both ids.
                for (int i = 0; i < channelList.size(); i++) {
                    if (!TextUtils.isEmpty(channelList.get(i))) {
                        for (int j = 0; j < recommendedList.size(); j++) {
                            if (channelList.get(i).equals(recommendedList.get(j).getRecommendedTitle())) {
                                mycChannelID = mycChannelID + "-" + recommendedList.get(j).getRecommendedId();
                            }
                        }
                    }
                }

                AbRequestParams mAbRequestParams = new AbRequestParams();
                String json = "{\"cmd\":\"changeChannel\"," +
                        "\"uid\":\"" + MyApplication.getuId() + "\"," +
                        "\"mycChannelID\":\"" + mycChannelID + "\"}";
                mAbRequestParams.put("json", json);
                // The screen stays open until the changeChannel reply comes back;
                // responseDataCallback with flag 2 closes it on success.
                doPost(getString(R.string.service_url), mAbRequestParams);


                break;
        }
    }

    //拦截系统返回键，先提交频道更改
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs the adapter's channel list and mychannelList on every key press, back or not.
        AbLogUtil.e("栏目/..................",new Gson().toJson(mUserAdapter.getChannnelLst()));
        AbLogUtil.e("栏目2..................",new Gson().toJson(mychannelList));
        // Only the first back event is handled; repeats from holding the key are ignored.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // Before the channel lists come there is nothing to send; the screen just closes.
            if (mychannelList == null) {
                finish();
                return false;
            }
            flag = 2;
            // Builds the same id string as the back button in onClick, in the same order.
            String mycChannelID = "0";
            //获取到当前的频道信息
            List<String> channelList = mUserAdapter.getChannnelLst();
            for (int i = 1; i < channelList.size(); i++) {
                for (int j = 1; j < mychannelList.size(); j++) {
                    if (!TextUtils.isEmpty(channelList.get(i))) {
                        if (channelList.get(i).equals(mychannelList.get(j).getMychannelName())) {
                            if (mycChannelID.equals("")) {
                                mycChannelID = mychannelList.get(j).getMychannelId();
                            } else {
                                mycChannelID = mycChannelID + "-" + mychannelList.get(j).getMychannelId();
                            }
                        }
                    }
                }
            }
            for (int i = 0; i < channelList.size(); i++) {
                if (!TextUtils.isEmpty(channelList.get(i))) {
                    for (int j = 0; j < recommendedList.size(); j++) {
                        if (channelList.get(i).equals(recommendedList.get(j).getRecommendedTitle())) {
                            mycChannelID = mycChannelID + "-" + recommendedList.get(j).getRecommendedId();
                        }
                    }
                }
            }

            AbRequestParams mAbRequestParams = new AbRequestParams();
            String json = "{\"cmd\":\"changeChannel\"," +
                    "\"uid\":\"" + MyApplication.getuId() + "\"," +
                    "\"mycChannelID\":\"" + mycChannelID + "\"}";
            mAbRequestParams.put("json", json);
            doPost(getString(R.string.service_url), mAbRequestParams);
        }
        // Returns false for every key, so the event is reported as not consumed.
        return false;
    }
}
