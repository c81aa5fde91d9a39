/*
 * Holds a result pair and three strings named releasArticle, releasDemand and releaseQuestion,
 * with those exact spellings.
 */
package com.android.lixin.newagriculture.app.bean;

public class ReleaseBean {

    public String result;
    public String resultNote;
    public String releasArticle;
    public String releasDemand;
    public String releaseQuestion;
}
