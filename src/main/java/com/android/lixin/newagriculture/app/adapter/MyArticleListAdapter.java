/*
 * Shows each of the user's articles in an item_myarticle row: a thumbnail loaded by URL through
 * RowAdapter.image, then the title and the time.
 */
package com.android.lixin.newagriculture.app.adapter;

import android.content.Context;
import android.view.View;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.bean.MyArticleListBean;

import java.util.List;

/**
 * 我的文章列表。
 */
public class MyArticleListAdapter extends RowAdapter<MyArticleListBean.MyArticleBean> {

    public MyArticleListAdapter(Context context, List<MyArticleListBean.MyArticleBean> list) {
        // Kept by reference; a null list shows as empty because RowAdapter.getCount checks for
        // null.
        this.list = list;
    }

    @Override
    int rowLayout() {
        return R.layout.item_myarticle;
    }

    @Override
    void bind(View row, MyArticleListBean.MyArticleBean item) {
        image(row, R.id.iv_myarticle_image, item.informationImage);
        text(row, R.id.tv_myarticle_title, item.articleTitle);
        text(row, R.id.tv_myarticle_time, item.articleTime);
    }
}
