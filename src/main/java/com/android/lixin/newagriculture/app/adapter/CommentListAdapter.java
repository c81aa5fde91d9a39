/*
 * Fills item_comment rows from CommentBean items. The constructor sets RowAdapter's list, and bind
 * puts the icon and three text fields into each row.
 */
package com.android.lixin.newagriculture.app.adapter;

import android.content.Context;
import android.view.View;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.bean.CommentsListBean;

import java.util.List;

/**
 * 问题的评论列表。
 */
public class CommentListAdapter extends RowAdapter<CommentsListBean.CommentBean> {

    public CommentListAdapter(Context context, List<CommentsListBean.CommentBean> commentList) {
        // The caller's list is kept by reference, not copied.
        this.list = commentList;
    }

    @Override
    int rowLayout() {
        return R.layout.item_comment;
    }

    @Override
    void bind(View row, CommentsListBean.CommentBean item) {
        // The icon is set from imageIcon by RowAdapter's image helper.
        image(row, R.id.iv_commenticon, item.imageIcon);
        text(row, R.id.tv_commenttitle, item.commentsTitle);
        text(row, R.id.tv_commenttime, item.commentsTime);
        text(row, R.id.tv_commentdetails, item.commentsDetails);
    }
}
