/*
 * Holds a result pair and a list of screening entries, each an id and text; item_Filter holds the
 * same shape behind accessors.
 */
package com.android.lixin.newagriculture.app.bean;

import java.util.List;

public class ScreeningListBean {

    public String result;
    public String resultNote;

    public List<ScreeningBean> screeningList;

    public class ScreeningBean {
        public String screeningID;
        public String screeningText;
    }

}
