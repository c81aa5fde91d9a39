/*
 * Reads and writes strings and flags in one private preferences file that the whole app shares.
 */
package com.android.lixin.newagriculture.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings and login, in the prefs file "config".
 */
public class SharedPreferencesUtil {

	public static final String NAME = "config";

	private static SharedPreferences prefs(Context context) {
		// Every call looks the file up by NAME, so all methods read and write the same store.
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** The saved text, or "" when the key is unset. */
	public static String getSharePreStr(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	/** The saved flag, or false when the key is unset. */
	public static boolean getSharePreBoolean(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	public static void putSharePre(Context context, String key, String value) {
		// apply updates the in-memory values at once and writes the file in the background, so a
		// read right after sees the new value.
		prefs(context).edit().putString(key, value).apply();
	}

	public static void putSharePre(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}
}
