package com.android.lixin.newagriculture.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.bean.ArticleCommentsListBean;

import java.util.List;

/**
 * Comments on an article: title, time and text.
 */
public class ArticleCommentsListAdapter extends BaseAdapter {

    private Context context;
    private List<ArticleCommentsListBean.ArticleCommentsBean> articleCommentsList;

    public ArticleCommentsListAdapter(Context context, List<ArticleCommentsListBean.ArticleCommentsBean> articleCommentsList) {
        this.context = context;
        this.articleCommentsList = articleCommentsList;
    }

    @Override
    public int getCount() {
        return articleCommentsList.size();
    }

    @Override
    public Object getItem(int position) {
        return articleCommentsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_article_comment, parent, false);
        }
        ArticleCommentsListBean.ArticleCommentsBean comment = articleCommentsList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_comment_title)).setText(comment.articleCommentsTitle);
        ((TextView) convertView.findViewById(R.id.tv_comment_time)).setText(comment.articleCommentsTime);
        ((TextView) convertView.findViewById(R.id.tv_comment_details)).setText(comment.articleCommentsDetails);
        return convertView;
    }
}
