/*
 * Builds the display options that Universal-Image-Loader uses for the app's images.
 */
package com.android.lixin.newagriculture.app.util;

import com.android.lixin.newagriculture.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoaderUtil {

	/**
	 * Display options for Universal-Image-Loader: cached in memory and on disk, with the app icon
	 * while loading and when there is no image.
	 */
	public static DisplayImageOptions DIO() {
		// A new options object is built on every call, and one icon stands in for loading, empty
		// and failed images.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.ic_launcher)
				.showImageForEmptyUri(R.mipmap.ic_launcher)
				.showImageOnFail(R.mipmap.ic_launcher)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
