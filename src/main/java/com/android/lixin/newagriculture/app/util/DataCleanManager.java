/*
 * Measures and empties the app's internal cache directory, and its external cache directory when
 * external storage is mounted, by walking each tree recursively.
 */
package com.android.lixin.newagriculture.app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache directories (internal, and external when mounted).
 */
public class DataCleanManager {

	/**
	 * The cache size as text with one decimal: "0.0KB" when empty, else KB, MB or GB.
	 */
	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		// Example: 1,572,864 bytes is 1536 KB, which is not below 1024, so the text is 1536 / 1024
		// = "1.5MB"; Locale.US keeps the decimal point a dot on every device.
		double kb = size / 1024.0;
		if (kb < 1024) {
			return String.format(Locale.US, "%.1fKB", kb);
		}
		if (kb < 1024 * 1024) {
			return String.format(Locale.US, "%.1fMB", kb / 1024);
		}
		return String.format(Locale.US, "%.1fGB", kb / 1024 / 1024);
	}

	/**
	 * Deletes every file under the cache directories. The directories stay, so the image
	 * loader's disk cache keeps working.
	 */
	public static void clearAllCache(Context context) {
		deleteFiles(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteFiles(context.getExternalCacheDir());
		}
	}

	private static void deleteFiles(File file) {
		// Only plain files are deleted; every directory, nested ones included, is walked but kept.
		if (file != null && file.isDirectory()) {
			for (File child : file.listFiles()) {
				deleteFiles(child);
			}
		} else if (file != null) {
			file.delete();
		}
	}

	private static long getFolderSize(File file) {
		// A null directory, such as a missing external cache, counts as zero bytes.
		if (file == null) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		for (File child : file.listFiles()) {
			size += getFolderSize(child);
		}
		return size;
	}
}
