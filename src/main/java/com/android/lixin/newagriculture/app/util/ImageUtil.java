/*
 * Works out how far to scale down a decoded image, and turns a bitmap into Base64 JPEG text.
 */
package com.android.lixin.newagriculture.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

	/**
	 * The largest power of two that keeps both sides of the decoded image at least reqWidth x
	 * reqHeight, from the bounds in options (decoded with inJustDecodeBounds).
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int halfHeight = options.outHeight / 2;
		int halfWidth = options.outWidth / 2;
		int inSampleSize = 1;
		// Example: a 1000x1000 image asked for 200x200 halves to 500; 500/1 and 500/2 pass, 500/4
		// = 125 fails, so 4 is returned and the decode is 250x250.
		while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * The bitmap as a JPEG in Base64 on one line (it is put inside JSON); null for no bitmap.
	 */
	public static String bitmaptoString(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality is 90 of 100; NO_WRAP below leaves out the line breaks that Base64 would
		// otherwise insert.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
