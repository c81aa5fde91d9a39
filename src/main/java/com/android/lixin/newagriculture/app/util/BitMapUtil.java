/*
 * Decodes an image file at a reduced size in two passes, and the second pass is sized by
 * ImageUtil.calculateInSampleSize.
 */
package com.android.lixin.newagriculture.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitMapUtil {

	/**
	 * Decodes the image file scaled down by a power of two to about width x height.
	 */
	public static Bitmap getBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This pass decodes no pixels and only fills outWidth and outHeight.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = ImageUtil.calculateInSampleSize(options, width, height);
		// This must be reset, or the second decode would again return no bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
