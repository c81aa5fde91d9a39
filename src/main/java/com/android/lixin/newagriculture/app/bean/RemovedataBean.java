/*
 * Holds just the two status strings, with getters and no setters, so one class serves every reply
 * that carries no data.
 */
package com.android.lixin.newagriculture.app.bean;

/**
 * Reply of the commands that only report result and resultNote (changeChannel, deletions).
 */
public class RemovedataBean {

    private String result;
    private String resultNote;

    public String getResult() {
        return result;
    }

    public String getResultNote() {
        return resultNote;
    }
}
