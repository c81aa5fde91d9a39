/*
 * Receives AbHttpUtil results as text. Subclasses implement all four callbacks, and for a
 * getWithCache hit onSuccess gets status 200 without any network call.
 */
package com.android.lixin.newagriculture.andbase.http;

/**
 * Callbacks of an AbHttpUtil request, all on the main thread: onStart, then onSuccess or
 * onFailure, then onFinish.
 */
public abstract class AbStringHttpResponseListener {

	public abstract void onStart();

	public abstract void onFinish();

	/**
	 * @param content the response body, or the error message when there is none
	 */
	public abstract void onFailure(int statusCode, String content, Throwable error);

	public abstract void onSuccess(int statusCode, String content);
}
