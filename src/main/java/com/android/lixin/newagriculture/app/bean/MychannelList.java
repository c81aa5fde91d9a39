/*
 * Holds one channel's name and id, each with a getter and setter that store and return the value
 * as given, null included.
 */
package com.android.lixin.newagriculture.app.bean;

/**
 * 推广频道的JavaBean
 *
 */

public class MychannelList {
	private String mychannelName;
	private String mychannelId;
	
	
	
	public String getMychannelName() {
		return mychannelName;
	}
	public void setMychannelName(String mychannelName) {
		this.mychannelName = mychannelName;
	}
	
	public String getMychannelId() {
		return mychannelId;
	}
	public void setMychannelId(String mychannelId) {
		this.mychannelId = mychannelId;
	}
	
	
	
	

}
