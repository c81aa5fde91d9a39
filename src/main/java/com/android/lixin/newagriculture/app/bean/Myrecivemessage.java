/*
 * Holds a page of questions the user has received, plus a count of new messages, all behind
 * getters and setters. Each GetQuestionListBean mirrors AnswerBean.OnlineBean but adds
 * informationNum, drops userName, and spells its id questionid in lower case. Setters store what
 * they get without checks, and getters hand back the same objects, so callers share state with the
 * bean.
 */
package com.android.lixin.newagriculture.app.bean;

import java.util.List;

/**
 * Description：我收到的提问
 */
public class Myrecivemessage {
    private String result;
    private String resultNote;
    private String totalPage;
    /**
     * The new-message count is kept as text; parse it before comparing with zero.
     */
    private String newMessageNum;
    private List<GetQuestionListBean> getQuestionList;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResultNote() {
        return resultNote;
    }

    public void setResultNote(String resultNote) {
        this.resultNote = resultNote;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public String getNewMessageNum() {
        return newMessageNum;
    }

    public void setNewMessageNum(String newMessageNum) {
        this.newMessageNum = newMessageNum;
    }

    /**
     * Named getGetQuestionList because the field itself is called getQuestionList.
     */
    public List<GetQuestionListBean> getGetQuestionList() {
        return getQuestionList;
    }

    public void setGetQuestionList(List<GetQuestionListBean> getQuestionList) {
        this.getQuestionList = getQuestionList;
    }

    /**
     * Non-static inner class, so creating one needs a Myrecivemessage instance.
     */
    public class GetQuestionListBean {
        private String informationTitle;
        private String imageIcon;
        private String informationDetailsUrl;
        private String informationTime;
        private String thumbUp;
        private String informationNum;
        private String questionid;
        private String[] informationImages;
        private String userId;

        public String getInformationTitle() {
            return informationTitle;
        }

        public void setInformationTitle(String informationTitle) {
            this.informationTitle = informationTitle;
        }

        public String getImageIcon() {
            return imageIcon;
        }

        public void setImageIcon(String imageIcon) {
            this.imageIcon = imageIcon;
        }

        public String getInformationDetailsUrl() {
            return informationDetailsUrl;
        }

        public void setInformationDetailsUrl(String informationDetailsUrl) {
            this.informationDetailsUrl = informationDetailsUrl;
        }

        public String getInformationTime() {
            return informationTime;
        }

        public void setInformationTime(String informationTime) {
            this.informationTime = informationTime;
        }

        public String getThumbUp() {
            return thumbUp;
        }

        public void setThumbUp(String thumbUp) {
            this.thumbUp = thumbUp;
        }

        public String getInformationNum() {
            return informationNum;
        }

        public void setInformationNum(String informationNum) {
            this.informationNum = informationNum;
        }

        public String getQuestionid() {
            return questionid;
        }

        public void setQuestionid(String questionid) {
            this.questionid = questionid;
        }

        /**
         * Returns the array itself, not a copy, so writing into it changes the entry.
         */
        public String[] getInformationImages() {
            return informationImages;
        }

        /**
         * Keeps the caller's array, so later changes by the caller show through
         * getInformationImages.
         */
        public void setInformationImages(String[] informationImages) {
            this.informationImages = informationImages;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
