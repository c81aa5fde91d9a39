/*
 * Common status fields of the paged replies, which the list beans inherit. totalPage arrives as a
 * string, so callers that page must parse it.
 */
package com.android.lixin.newagriculture.app.bean;

/**
 * Description：分页列表返回的公共字段
 */
public class PageBean {
    private String result;
    private String resultNote;
    private String totalPage;

    public String getResult() {
        return result;
    }

    public String getResultNote() {
        return resultNote;
    }

    public String getTotalPage() {
        return totalPage;
    }
}
