/*
 * Converts dp to pixels with the screen density.
 */
package com.android.lixin.newagriculture.app.util;

import android.content.Context;

public class DensityUtils {

	/** dp to px, rounded. */
	public static int dipTopx(Context context, float dpValue) {
		// Adding 0.5 before truncation rounds the result: 10 dp at density 2.75 gives 27.5 + 0.5,
		// so 28.
		return (int) (dpValue * AppUtil.getDisplayMetrics(context).density + 0.5f);
	}
}
