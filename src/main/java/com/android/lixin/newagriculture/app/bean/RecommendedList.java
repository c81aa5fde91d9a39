/*
 * Holds one recommended item's title and id, each with a getter and setter that store and return
 * the value unchanged.
 */
package com.android.lixin.newagriculture.app.bean;

/**
 * 来自推荐的JavaBean
 *
 */

public class RecommendedList {

	private String recommendedTitle;

	public String getRecommendedTitle() {
		return recommendedTitle;
	}
	public void setRecommendedTitle(String recommendedTitle) {
		this.recommendedTitle = recommendedTitle;
	}
	private String recommendedId;

	public String getRecommendedId() {
		return recommendedId;
	}
	public void setRecommendedId(String recommendedId) {
		this.recommendedId = recommendedId;
	}
	
	
}
