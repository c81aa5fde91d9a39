/*
 * Turns the Uri that a gallery pick returns into a file path, and reads the media store for
 * content Uris.
 */
package com.android.lixin.newagriculture.app.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class CameraUtils {

	/**
	 * The file path of the image picked from the gallery: the path of a file Uri, else the
	 * media store's DATA column of the content Uri (null when it has none).
	 */
	public static String getPhotoPathByLocalUri(Context context, Intent data) {
		Uri uri = data.getData();
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// The projection has one column, so index 0 below is the DATA value; an empty cursor
		// leaves path null.
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			// The cursor is closed whether or not it had a row.
			cursor.close();
		}
		return path;
	}
}
