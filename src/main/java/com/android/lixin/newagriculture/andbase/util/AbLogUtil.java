/*
 * Static error and debug logging that takes either a tag or a context.
 */
package com.android.lixin.newagriculture.andbase.util;

import android.content.Context;
import android.util.Log;

/**
 * Logging through android.util.Log. A null message is logged as "null".
 */
public class AbLogUtil {

	public static void e(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}

	/** Logs under the simple class name of the context. */
	public static void e(Context context, String message) {
		// Called from LoginActivity, for example, the tag is "LoginActivity".
		e(context.getClass().getSimpleName(), message);
	}

	public static void d(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}
}
