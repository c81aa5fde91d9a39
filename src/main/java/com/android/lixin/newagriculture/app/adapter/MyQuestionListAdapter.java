/*
 * Shows each of the user's questions in an item_myquestion row with its title and time, read from
 * the bean's informationTitle and informationTime fields.
 */
package com.android.lixin.newagriculture.app.adapter;

import android.content.Context;
import android.view.View;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.bean.MyQuestionListBean;

import java.util.List;

/**
 * 我的提问列表。
 */
public class MyQuestionListAdapter extends RowAdapter<MyQuestionListBean.MyQuestionBean> {

    public MyQuestionListAdapter(Context context, List<MyQuestionListBean.MyQuestionBean> list) {
        // Kept by reference; null shows as an empty list.
        this.list = list;
    }

    @Override
    int rowLayout() {
        return R.layout.item_myquestion;
    }

    @Override
    void bind(View row, MyQuestionListBean.MyQuestionBean item) {
        text(row, R.id.tv_myquestion_title, item.informationTitle);
        text(row, R.id.tv_myquestion_time, item.informationTime);
    }
}
