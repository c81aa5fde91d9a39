/*
 * Pairs one question, typed as AnswerBean.OnlineBean, with a page of CommentBean replies.
 * totalPage is a string count of pages.
 */
package com.android.lixin.newagriculture.app.bean;

import java.util.List;

/**
 * Description：评论列表bean类
 */
public class CommentsListBean {

    public String result;
    public String resultNote;
    public String totalPage;
    public AnswerBean.OnlineBean onlineAsk;
    public List<CommentBean> commentsList;


    /**
     * Inner class, so new instances need an enclosing CommentsListBean.
     */
    public class CommentBean {

        public String commentsTitle;
        public String imageIcon;
        public String commentsTime;
        public String commentsDetails;
    }
}
