/*
 * Fills item_article_comment rows from ArticleCommentsBean items. The constructor sets
 * RowAdapter's list, and bind writes each comment's three text fields into its row.
 */
package com.android.lixin.newagriculture.app.adapter;

import android.content.Context;
import android.view.View;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.bean.ArticleCommentsListBean;

import java.util.List;

/**
 * Comments on an article: title, time and text.
 */
public class ArticleCommentsListAdapter extends RowAdapter<ArticleCommentsListBean.ArticleCommentsBean> {

    public ArticleCommentsListAdapter(Context context, List<ArticleCommentsListBean.ArticleCommentsBean> articleCommentsList) {
        // The caller's list is kept by reference, not copied.
        this.list = articleCommentsList;
    }

    @Override
    int rowLayout() {
        return R.layout.item_article_comment;
    }

    @Override
    void bind(View row, ArticleCommentsListBean.ArticleCommentsBean comment) {
        // The three fields map one-to-one onto the row's title, time and details views.
        text(row, R.id.tv_comment_title, comment.articleCommentsTitle);
        text(row, R.id.tv_comment_time, comment.articleCommentsTime);
        text(row, R.id.tv_comment_details, comment.articleCommentsDetails);
    }
}
