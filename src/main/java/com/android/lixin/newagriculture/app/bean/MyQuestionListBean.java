/*
 * Holds a page of the user's questions. Each entry has a title, time, URL string and questionID,
 * spelled with a capital ID unlike questionId in AnswerBean.OnlineBean.
 */
package com.android.lixin.newagriculture.app.bean;

import java.util.List;

/**
 * Description：我的提问
 */
public class MyQuestionListBean {
    public String result;
    public String resultNote;
    public String totalPage;
    public List<MyQuestionBean> myQuestionList;

    public class MyQuestionBean {
        public String informationTitle;
        public String informationTime;
        public String informationUrl;
        public String questionID;
    }
}
