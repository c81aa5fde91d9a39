/*
 * Holds a list of DemandList entries and a new-message count string, behind getters and setters.
 * Unlike the other fields, demandList is package-private, so classes in this package can also read
 * it directly.
 */
package com.android.lixin.newagriculture.app.bean;

import java.util.List;

public class MarketList_message {


    private String result;
    private String resultNote;
    List<DemandList> demandList;

    private String newMessageNum;

    public List<DemandList> getDemandList() {
        return demandList;
    }

    public void setDemandList(List<DemandList> demandList) {
        this.demandList = demandList;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * The count is text; a caller wanting a number must parse it and handle null.
     */
    public String getNewMessageNum() {
        return newMessageNum;
    }

    public void setNewMessageNum(String newMessageNum) {
        this.newMessageNum = newMessageNum;
    }

    public String getResultNote() {
        return resultNote;
    }

    public void setResultNote(String resultNote) {
        this.resultNote = resultNote;
    }

}
