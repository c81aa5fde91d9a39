/*
 * Holds one page of article comments: a result pair, the page count as text, and a list of comment
 * entries.
 */
package com.android.lixin.newagriculture.app.bean;

import java.util.List;

/**
 * Description：评论列表bean类
 */
public class ArticleCommentsListBean {
    public String result;
    public String resultNote;
    public String totalPage;
    public List<ArticleCommentsBean> articleCommentsList;

    /**
     * Each entry carries only title, time and details strings, with no id field.
     */
    public class ArticleCommentsBean {
        public String articleCommentsTitle;
        public String articleCommentsTime;
        public String articleCommentsDetails;
    }
}
