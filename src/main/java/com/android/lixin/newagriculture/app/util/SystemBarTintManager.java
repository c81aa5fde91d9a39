/*
 * Adds the view that an activity's status bar colour is painted on, and sizes it.
 */
package com.android.lixin.newagriculture.app.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * Paints a colour behind a translucent status bar: a view at the top of the window's decor view,
 * hidden until enabled. It is as tall as the top system-window inset that the window applies, so
 * it has no height until the window reports a status bar.
 */
public class SystemBarTintManager {

	private final View statusBarTintView;

	public SystemBarTintManager(Activity activity) {
		statusBarTintView = new View(activity);
		// The height starts at 0 and is set from the insets below; Gravity.TOP pins the view to
		// the top of the decor view.
		statusBarTintView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
		statusBarTintView.setVisibility(View.GONE);
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		decorView.addView(statusBarTintView);
		decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
			@Override
			public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
				// The layout params object is changed in place, so requestLayout is needed before
				// the new height takes effect.
				statusBarTintView.getLayoutParams().height = insets.getSystemWindowInsetTop();
				statusBarTintView.requestLayout();
				// Passing the insets on to the decor view's own handling keeps the window's
				// default inset behaviour.
				return v.onApplyWindowInsets(insets);
			}
		});
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintColor(int color) {
		statusBarTintView.setBackgroundColor(color);
	}
}
