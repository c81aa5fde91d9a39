/*
 * Holds the details of a single supply or demand entry, all as strings, including price and phone.
 */
package com.android.lixin.newagriculture.app.bean;

/**
 * Description：供求交易的供求详情
 */
public class DemandDetailsBean {
    public String result;
    public String resultNote;
    /**
     * Despite its name, this holds one ScreeningContentBean, not a list.
     */
    public ScreeningContentBean screeningContentList;

    public class ScreeningContentBean {
        public String demandName;
        public String demandPeople;
        public String demandPrice;
        public String demand;
        public String demandTime;
        public String demandAddress;
        public String demandPhone;
        public String demandCategory;
        /**
         * A single image string, unlike beans elsewhere that keep several images.
         */
        public String demandImage;
        public String demandDetailedText;
    }
}
