package com.android.lixin.newagriculture.app.bean;

import java.util.List;

/**
 * Description：频道筛选 (screeningContentList) 的返回
 */
public class MarketList_Screening {
    private String result;
    private String resultNote;
    private String totalPage;
    private List<ScreeningContentList> screeningContentList;

    public String getResult() {
        return result;
    }

    public String getResultNote() {
        return resultNote;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public List<ScreeningContentList> getScreeningContentList() {
        return screeningContentList;
    }
}
