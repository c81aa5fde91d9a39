/*
 * Reply that carries the address of the price page along with the usual result code and note.
 */
package com.android.lixin.newagriculture.app.bean;

/**
 * Description：价格信息页面地址
 */
public class PriceBean {
    private String result;
    private String resultNote;
    private String praceDetailsUrl;

    public String getResult() {
        return result;
    }

    public String getResultNote() {
        return resultNote;
    }

    public String getPraceDetailsUrl() {
        return praceDetailsUrl;
    }
}
