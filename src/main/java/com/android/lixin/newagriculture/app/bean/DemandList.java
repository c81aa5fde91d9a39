/*
 * A plain holder for one supply or demand entry, with a getter and a setter for each string field.
 * ScreeningContentList extends it unchanged, so both replies share the same shape. Every value,
 * including price and time, stays a string, so any number or date handling is left to the caller.
 */
package com.android.lixin.newagriculture.app.bean;

/**
 * Description：供求市场列表的一条供求信息 (demand "0" 供, "1" 求)
 */
public class DemandList {
    private String demandId;
    private String demandName;
    private String demandImage;
    /**
     * Per the class comment, "0" marks supply and "1" marks demand; this class applies no check to
     * the value.
     */
    private String demand;
    private String demandAddress;
    /**
     * Kept as text; no currency or number format is applied here.
     */
    private String demandPrice;
    private String demandTime;

    public String getDemandId() {
        return demandId;
    }

    public void setDemandId(String demandId) {
        this.demandId = demandId;
    }

    public String getDemandName() {
        return demandName;
    }

    public void setDemandName(String demandName) {
        this.demandName = demandName;
    }

    public String getDemandImage() {
        return demandImage;
    }

    public void setDemandImage(String demandImage) {
        this.demandImage = demandImage;
    }

    public String getDemand() {
        return demand;
    }

    public void setDemand(String demand) {
        this.demand = demand;
    }

    public String getDemandAddress() {
        return demandAddress;
    }

    public void setDemandAddress(String demandAddress) {
        this.demandAddress = demandAddress;
    }

    public String getDemandPrice() {
        return demandPrice;
    }

    public void setDemandPrice(String demandPrice) {
        this.demandPrice = demandPrice;
    }

    public String getDemandTime() {
        return demandTime;
    }

    public void setDemandTime(String demandTime) {
        this.demandTime = demandTime;
    }
}
