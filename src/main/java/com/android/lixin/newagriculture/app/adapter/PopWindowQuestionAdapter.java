/*
 * Shows first-level category names in the shared item_popwindow row, one name per category.
 */
package com.android.lixin.newagriculture.app.adapter;

import android.content.Context;
import android.view.View;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.bean.OnlinePageBean;

import java.util.List;

/**
 * 问题类别弹窗：每行一个分类名称。
 */
public class PopWindowQuestionAdapter extends RowAdapter<OnlinePageBean.FirstCategoryBean> {

    public PopWindowQuestionAdapter(Context context, List<OnlinePageBean.FirstCategoryBean> categoryList) {
        // Kept by reference; a null list shows an empty popup.
        this.list = categoryList;
    }

    @Override
    int rowLayout() {
        return R.layout.item_popwindow;
    }

    @Override
    void bind(View row, OnlinePageBean.FirstCategoryBean item) {
        text(row, R.id.tv_popwindow, item.firstCategoryName);
    }
}
