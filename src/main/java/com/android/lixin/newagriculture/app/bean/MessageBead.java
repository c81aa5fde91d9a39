/*
 * A status-only reply: a result code and its note, with no data.
 */
package com.android.lixin.newagriculture.app.bean;

/**
 * Description：阅读消息的返回
 */
public class MessageBead {
    private String result;
    private String resultNote;

    public String getResult() {
        return result;
    }

    public String getResultNote() {
        return resultNote;
    }
}
