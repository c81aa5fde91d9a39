/*
 * Form parameters for AbHttpUtil requests. The override changes no behaviour; it only makes the
 * inherited getParamString public.
 */
package com.android.lixin.newagriculture.andbase.http;

import com.loopj.android.http.RequestParams;

/**
 * Form fields of a request, sent UTF-8 url-encoded. put(String, String) skips a null value.
 */
public class AbRequestParams extends RequestParams {

	/**
	 * The fields url-encoded as "k=v&k2=v2", for appending to a GET url.
	 */
	@Override
	public String getParamString() {
		return super.getParamString();
	}
}
