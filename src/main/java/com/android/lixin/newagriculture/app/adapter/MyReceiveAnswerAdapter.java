/*
 * Shows the answers others gave to the user's questions in item_myreceive_answer rows: the
 * answerer's name, the comment text and its time.
 */
package com.android.lixin.newagriculture.app.adapter;

import android.content.Context;
import android.view.View;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.bean.MyGetAnswerListBean;

import java.util.List;

/**
 * 别人对我的提问的回答。
 */
public class MyReceiveAnswerAdapter extends RowAdapter<MyGetAnswerListBean.MyGetAnswerBean> {

    public MyReceiveAnswerAdapter(Context context, List<MyGetAnswerListBean.MyGetAnswerBean> list) {
        // Kept by reference; a later change to the list appears after notifyDataSetChanged, and
        // null shows no rows.
        this.list = list;
    }

    @Override
    int rowLayout() {
        return R.layout.item_myreceive_answer;
    }

    @Override
    void bind(View row, MyGetAnswerListBean.MyGetAnswerBean item) {
        text(row, R.id.tv_receive_name, item.uidName);
        text(row, R.id.tv_receive_details, item.commentsDetails);
        text(row, R.id.tv_receive_time, item.commentsTime);
    }
}
