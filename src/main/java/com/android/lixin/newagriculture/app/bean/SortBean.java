/*
 * Groups the status strings with two lists, one of MychannelList entries and one of
 * RecommendedList entries. It is not a PageBean and carries no totalPage.
 */
package com.android.lixin.newagriculture.app.bean;

import java.util.List;

/**
 * columnsList reply: the user's channels and the recommended ones.
 */
public class SortBean {

    private String result;
    private String resultNote;
    private List<MychannelList> mychannelList;
    private List<RecommendedList> recommendedList;

    public String getResult() {
        return result;
    }

    public String getResultNote() {
        return resultNote;
    }

    public List<MychannelList> getMychannelList() {
        return mychannelList;
    }

    public List<RecommendedList> getRecommendedList() {
        return recommendedList;
    }
}
