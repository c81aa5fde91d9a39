/*
 * Holds one page of the user's answers: each has the question title and time, the answer text, and
 * a URL string.
 */
package com.android.lixin.newagriculture.app.bean;

import java.util.List;

/**
 * Description：我的回答
 */
public class MyAnswerListBean {
    public String result;
    public String resultNote;
    public String totalPage;
    public List<MyAnswerBean> myAnswerList;

    public class MyAnswerBean {
        /**
         * The field is spelled myAnsweId, so code reading it must use that exact name.
         */
        public String myAnsweId;
        public String questionTitle;
        public String questionTime;
        public String answerContent;
        public String answerUrl;
    }

}
