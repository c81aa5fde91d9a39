/*
 * Holds a page of replies received. Each gives uidName, the reply details, the title and the time,
 * all as strings.
 */
package com.android.lixin.newagriculture.app.bean;

import java.util.List;

/**
 * Description：我的回复
 */
public class MyGetAnswerListBean {
    public String result;
    public String resultNote;
    public String totalPage;
    public List<MyGetAnswerBean> myGetAnswerList;

    public class MyGetAnswerBean {
        public String uidName;
        public String commentsDetails;
        public String commentsTitle;
        public String commentsTime;
    }
}
