/*
 * Gives the display metrics of the context's resources, which DensityUtils reads its density from.
 */
package com.android.lixin.newagriculture.app.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class AppUtil {

	/** The screen's size and density. */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
