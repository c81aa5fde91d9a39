/*
 * Wraps one shared AsyncHttpClient. post and get pass a ListenerHandler, which turns the byte
 * response into text and forwards each callback to the listener on the main looper. getWithCache
 * keys by the full url with its query string: the handler stores the first successful reply, and
 * later calls with the same key answer from memory with status 200. setTimeout changes the shared
 * client, so it affects every later request.
 */
package com.android.lixin.newagriculture.andbase.http;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * Asynchronous HTTP requests whose text responses reach an AbStringHttpResponseListener on the
 * main thread.
 */
public class AbHttpUtil {

	private static AbHttpUtil instance;
	private final AsyncHttpClient client = new AsyncHttpClient();
	/** Bodies fetched by getWithCache, by full url. */
	private final Map<String, String> cache = new HashMap<String, String>();

	private AbHttpUtil() {
		// A failed request is reported at once rather than retried, so the timeout is the
		// whole wait.
		client.setMaxRetriesAndTimeout(0, 0);
	}

	/**
	 * Synchronized so two first callers cannot each create a client.
	 */
	public static synchronized AbHttpUtil getInstance(Context context) {
		if (instance == null) {
			instance = new AbHttpUtil();
		}
		return instance;
	}

	/**
	 * @param timeout connect and response timeout in ms
	 */
	public void setTimeout(int timeout) {
		client.setTimeout(timeout);
	}

	/** POSTs the params as a form. */
	public void post(String url, AbRequestParams params, AbStringHttpResponseListener listener) {
		client.post(url, params, new ListenerHandler(listener, null));
	}

	public void get(String url, AbRequestParams params, AbStringHttpResponseListener listener) {
		client.get(url, params, new ListenerHandler(listener, null));
	}

	/**
	 * Like get, but a url answered once is answered again from memory without a request.
	 */
	public void getWithCache(String url, AbRequestParams params, AbStringHttpResponseListener listener) {
		// The params go into the query string, so the same url with different params makes a
		// different cache key.
		String fullUrl = AsyncHttpClient.getUrlWithQueryString(true, url, params);
		String content = cache.get(fullUrl);
		if (content == null) {
			// The params are already in fullUrl, so none are passed again.
			client.get(fullUrl, new ListenerHandler(listener, fullUrl));
		} else {
			// A cached answer runs synchronously on the caller's thread, before getWithCache
			// returns, unlike the network path.
			listener.onStart();
			listener.onSuccess(200, content);
			listener.onFinish();
		}
	}

	private class ListenerHandler extends AsyncHttpResponseHandler {
		private final AbStringHttpResponseListener listener;
		private final String cacheKey;

		ListenerHandler(AbStringHttpResponseListener listener, String cacheKey) {
			// Binding to the main looper makes every callback run on the main thread, even when
			// the request starts on a background thread.
			super(Looper.getMainLooper());
			this.listener = listener;
			this.cacheKey = cacheKey;
		}

		@Override
		public void onStart() {
			listener.onStart();
		}

		@Override
		public void onFinish() {
			listener.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// The body is decoded with the handler's charset.
			String content = TextHttpResponseHandler.getResponseString(responseBody, getCharset());
			if (cacheKey != null) {
				// Only successful replies are cached, so a url that failed is requested again next
				// time.
				cache.put(cacheKey, content);
			}
			listener.onSuccess(statusCode, content);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			String content = TextHttpResponseHandler.getResponseString(responseBody, getCharset());
			// With no body, the error's string stands in, so the listener gets text instead of
			// null.
			listener.onFailure(statusCode, content != null ? content : String.valueOf(error), error);
		}
	}
}
