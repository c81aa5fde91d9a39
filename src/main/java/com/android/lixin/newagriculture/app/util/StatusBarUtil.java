/*
 * Makes an activity's status bar translucent and tints it through SystemBarTintManager.
 */
package com.android.lixin.newagriculture.app.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.WindowManager;

public class StatusBarUtil {

	/**
	 * Makes the status bar translucent over a black tint of the given alpha (0-255). Before
	 * KitKat the status bar cannot be made translucent, so nothing changes.
	 */
	public static void setTranslucent(Activity activity, int statusBarAlpha) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		// The flag lets the window draw under the status bar, and the tint view then fills that
		// band.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		SystemBarTintManager tintManager = new SystemBarTintManager(activity);
		// Example: alpha 64 gives a black about a quarter opaque over the content.
		tintManager.setStatusBarTintColor(Color.argb(statusBarAlpha, 0, 0, 0));
		tintManager.setStatusBarTintEnabled(true);
	}
}
