/*
 * Paged reply of a channel screening, whose entries have exactly the shape of DemandList through
 * ScreeningContentList.
 */
package com.android.lixin.newagriculture.app.bean;

import java.util.List;

/**
 * Description：频道筛选 (screeningContentList) 的返回
 */
public class MarketList_Screening extends PageBean {
    private List<ScreeningContentList> screeningContentList;

    public List<ScreeningContentList> getScreeningContentList() {
        return screeningContentList;
    }
}
