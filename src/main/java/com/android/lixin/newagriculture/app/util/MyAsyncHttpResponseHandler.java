/*
 * Wraps loopj's text handler so subclasses supply only success, and every failed request shows the
 * same toast.
 */
package com.android.lixin.newagriculture.app.util;

import android.content.Context;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * A loopj text response handler: a 2xx body goes to success; a failure shows "连接服务器失败".
 */
public abstract class MyAsyncHttpResponseHandler extends TextHttpResponseHandler {

	/**
	 * Kept only to show the failure toast.
	 */
	private Context context;

	public MyAsyncHttpResponseHandler(Context context) {
		this.context = context;
	}

	public abstract void success(int statusCode, Header[] headers, String content);

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		success(statusCode, headers, responseString);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// Status, body and error are all ignored, so the user sees the same message whatever
		// failed.
		ToastUtil.showToast(context, "连接服务器失败");
	}
}
