/*
 * Holds a result pair plus versionName, versionNumber and updataAddress strings. The version
 * number stays text, so parse it before comparing.
 */
package com.android.lixin.newagriculture.app.bean;

public class UpdateBean {

    public String result;
    public String resultNote;
    public String versionName;
    public String versionNumber;
    public String updataAddress;
}
