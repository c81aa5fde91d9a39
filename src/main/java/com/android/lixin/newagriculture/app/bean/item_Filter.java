/*
 * Holds a list of screening entries and a result pair, behind getters and setters that return the
 * stored references directly. The list is typed as ArrayList, so setScreeningList needs that
 * concrete class.
 */
package com.android.lixin.newagriculture.app.bean;

import java.util.ArrayList;

public class item_Filter {
	private String result;
	private ArrayList<ScreeningList> screeningList;
	private String resultNote;
	
	public String getResultNote() {
		return resultNote;
	}
	public void setResultNote(String resultNote) {
		this.resultNote = resultNote;
	}
	public ArrayList<ScreeningList> getScreeningList() {
		return screeningList;
	}
	public void setScreeningList(ArrayList<ScreeningList> screeningList) {
		this.screeningList = screeningList;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	/**
	 * Non-static inner class, so creating one needs an item_Filter instance. It has the same id
	 * and text pair as ScreeningListBean.ScreeningBean, but with private fields and accessors.
	 */
	public class ScreeningList{
		
		private String screeningID;
		private String screeningText;
		public String getScreeningID() {
			return screeningID;
		}
		public void setScreeningID(String screeningID) {
			this.screeningID = screeningID;
		}
		public String getScreeningText() {
			return screeningText;
		}
		public void setScreeningText(String screeningText) {
			this.screeningText = screeningText;
		}
		 
	}
}
