/*
 * Captures the application context in onCreate and starts the image loader there, which the
 * adapters' image binding depends on. The static helpers then use that context: the login getters
 * read saved preferences on each call, and openActivity builds an intent, adds the new-task flag
 * when it is needed and starts it on the main thread. The helpers assume onCreate has already run.
 */
package com.android.lixin.newagriculture.app.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.lixin.newagriculture.app.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application. It sets up the image loader and offers screen navigation and the saved login
 * state to all screens.
 */
public class MyApplication extends Application {

	/**
	 * Set once in onCreate. The application context lives as long as the process, so this static
	 * field holds on to no activity.
	 */
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		// Uses the default configuration. ImageLoader must be initialised here before any
		// displayImage call.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * The logged-in user's id, "" when logged out. Read from the prefs each time, so a logout
	 * shows at once.
	 */
	public static String getuId() {
		return SharedPreferencesUtil.getSharePreStr(context, "uid");
	}

	public static boolean isLogined() {
		return SharedPreferencesUtil.getSharePreBoolean(context, "isLogin");
	}

	public static void openActivity(Context context, Class<?> cls) {
		openActivity(context, cls, null);
	}

	/**
	 * Starts cls with the bundle as its extras. It may be called off the main thread and with a
	 * context that is not an activity.
	 */
	public static void openActivity(final Context context, Class<?> cls, Bundle bundle) {
		final Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (!(context instanceof Activity)) {
			// Starting an activity from a context that is not an activity needs
			// FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// On the main thread the activity starts at once. Otherwise the start is posted to a
		// main-looper Handler, so the call returns before the activity starts.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			context.startActivity(intent);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					context.startActivity(intent);
				}
			});
		}
	}

	public static void openActivityForResult(Activity activity, Class<?> cls, int requestCode) {
		// Unlike openActivity, this passes no extras and needs an Activity, since only an activity
		// can receive the result.
		activity.startActivityForResult(new Intent(activity, cls), requestCode);
	}
}
