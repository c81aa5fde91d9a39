/*
 * Holds a page of question entries in public fields. totalPage stays a string, so callers must
 * parse it before doing page arithmetic.
 */
package com.android.lixin.newagriculture.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Description：在线详情
 */
public class AnswerBean {

    public String result;
    public String resultNote;
    public String totalPage;
    public List<OnlineBean> onlineList;

    /**
     * Non-static inner class, so code that creates one needs an enclosing AnswerBean.
     * CommentsListBean reuses this type for its onlineAsk field.
     */
    public class OnlineBean implements Serializable {

        public String informationTitle;
        public String imageIcon;
        public String informationDetailsUrl;
        public String informationTime;
        public String thumbUp;
        public String[] informationImages;
        public String questionId;
        public String userId;
        public String userName;
    }
}
