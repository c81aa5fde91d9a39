/*
 * Base activity that keeps a static list of live instances for a whole-app exit, tints the status
 * bar, and offers a family of doPost and doGet overloads. The overloads funnel into the
 * four-argument versions, which check the network, send through AbHttpUtil and attach a
 * MyAbStringHttpResponseListener. That listener shows and hides this activity's progress dialog.
 * For status 200 it passes the body to responseDataCallback, which subclasses override, and
 * transport failures go to callbackFailure. The callbackSuccess, callbackError and
 * callbackErrorJsonFormat hooks are empty and are not called from this class.
 */
package com.android.lixin.newagriculture.app.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.WindowManager;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.http.AbHttpUtil;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.andbase.http.AbStringHttpResponseListener;
import com.android.lixin.newagriculture.andbase.util.AbAppUtil;
import com.android.lixin.newagriculture.andbase.util.AbLogUtil;
import com.android.lixin.newagriculture.app.util.ProgressDialog;
import com.android.lixin.newagriculture.app.util.StatusBarUtil;
import com.android.lixin.newagriculture.app.util.SystemBarTintManager;
import com.android.lixin.newagriculture.app.util.ToastUtil;

import java.util.ArrayList;

public class BaseActivity extends FragmentActivity {

	/**
	 * Each instance is added in onCreate and removed in onDestroy; exit() finishes those left.
	 */
	public static ArrayList<Activity> activities = new ArrayList<Activity>();
	/**
	 * Set to this activity in onCreate; requests, toasts and the progress dialog all use it, so
	 * super.onCreate must run before any request.
	 */
	public Context context;

	private SystemBarTintManager tintManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		steepWindow();
		activities.add(BaseActivity.this);
	}

	//实现沉浸式状态栏
	private void steepWindow() {
		// From API 19, both bars are made translucent and SystemBarTintManager tints the status
		// bar with R.color.theme; older versions go through StatusBarUtil instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			// Created only on this branch, so tintManager stays null below API 19.
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(this.getResources().getColor(R.color.theme));
			tintManager.setStatusBarTintEnabled(true);
		} else {
			StatusBarUtil.setTranslucent(this, 0);
		}
	}

	public static void exit() {
		// finish() only schedules destruction, so the removal in onDestroy runs later and the loop
		// does not see the list change mid-iteration. The list is cleared afterwards, and
		// System.exit(0) ends the process.
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
		System.gc();
		System.exit(0);
	}
	
	@Override
	public void onDestroy() {
		// The dialog is dismissed while the window still exists, and the instance leaves the
		// static list so exit() does not finish it again.
		dismissProgressDialog();
		activities.remove(this);
		super.onDestroy();
	}

	/**
	 * Kept per instance: each activity dismisses only its own dialog.
	 */
	private Dialog progressDlg;

	public void showProgressDialog(String msgStr) {
		// A dialog still showing is closed first, so no earlier one is left on screen unreferenced.
		dismissProgressDialog();
		progressDlg = ProgressDialog.createLoadingDialog(context, msgStr);
		progressDlg.show();
	}

	public void dismissProgressDialog() {
		// This is a no-op when no dialog was created or it is already hidden, so the listener can
		// call it from both onSuccess and onFinish.
		if (null != progressDlg && progressDlg.isShowing()) {
			progressDlg.dismiss();
		}
	}


	/**
	 * EventBus 关闭界面
	 */
	public void onEventMainThread(Class<?> cls) {
		// Finishes this activity when the posted class has the same simple name, ignoring case;
		// posting MainActivity.class closes each receiving instance of an activity named
		// MainActivity.
		if (this.getClass().getSimpleName().equalsIgnoreCase(cls.getSimpleName())) {
			this.finish();
		}
	}

	/**
	 * 执行一个异步的POST请求
	 *
	 * @param url
	 * @param params 请求的参数
	 */
	protected void doPost(String url, AbRequestParams params) {
		// By default the progress dialog is shown, and with a null message the listener falls back
		// to "加载中...".
		doPost(url, params, true);
	}

	/**
	 * 执行一个异步的POST请求
	 *
	 * @param url
	 * @param params 请求的参数
	 */
	protected void doPost(String url, AbRequestParams params, boolean progress) {
		doPost(url, params, progress, null);
	}

	protected void doPost(String url, AbRequestParams params, String progressMsg) {
		doPost(url, params, true, progressMsg);
	}

	/**
	 * 执行一个异步的POST请求
	 *
	 * @param url
	 * @param params 请求的参数
	 */
	protected void doPost(String url, AbRequestParams params, boolean progress, String progressMsg) {
		// With no network, only a toast appears: no request is sent and no listener callback runs,
		// callbackFailure included.
		if (AbAppUtil.isNetworkAvailable(context)) {
			AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(context);
			// The 10000 timeout is set on the instance getInstance returns, before each POST.
			abHttpUtil.setTimeout(10000);
			abHttpUtil.post(url, params, new MyAbStringHttpResponseListener(url, progress, progressMsg));
		} else {
			ToastUtil.showToast(context, "没有可用网络");
		}
	}

	/**
	 * 执行一个异步的可缓存的Get请求
	 *
	 * @param url 请求的url地址
	 */
	protected void doGetWithCache(String url, boolean flag) {
		AbHttpUtil httpUtil = AbHttpUtil.getInstance(context);
		// Shows the dialog with the default text, because the empty message falls back to
		// "加载中...", and sends no params.
		httpUtil.getWithCache(url, null, new MyAbStringHttpResponseListener(url, true,""));
	}


	/**
	 * 执行一个异步的Get请求
	 *
	 * @param url 请求的url地址
	 */
	protected void doGet(String url, boolean progress) {
		doGet(url, null, progress);
	}

	/**
	 * 执行一个异步的Get请求
	 *
	 * @param url 请求的url地址
	 */
	protected void doGet(String url, AbRequestParams params) {
		doGet(url, params, true);
	}

	/**
	 * 执行一个异步的Get请求
	 *
	 * @param url    请求的url地址
	 * @param params 请求的参数
	 */
	protected void doGet(String url, AbRequestParams params, boolean progress) {
		doGet(url, params, progress, null);
	}

	protected void doGet(String url, AbRequestParams params, String progressMsg) {
		doGet(url, params, true, progressMsg);
	}

	/**
	 * 执行一个异步的Get请求
	 *
	 * @param url    请求的url地址
	 * @param params 请求的参数
	 */
	protected void doGet(String url, AbRequestParams params, boolean progress, String progressMsg) {
		if (AbAppUtil.isNetworkAvailable(context)) {
			// Params are appended to the query: if getParamString gives page=1, list.php becomes
			// list.php?page=1, and list.php?type=2 becomes list.php?type=2&page=1.
			StringBuilder sb = new StringBuilder(url);
			if (null != params) {
				if (url.indexOf("?") == -1) {
					sb.append("?");
				} else {
					sb.append("&");
				}
				sb.append(params.getParamString());
			}
			AbHttpUtil httpUtil = AbHttpUtil.getInstance(context);
			// The listener keeps the url without the appended params, so responseDataCallback
			// receives the same url string the caller passed and can branch on it.
			httpUtil.get(sb.toString(), null, new MyAbStringHttpResponseListener(url, progress, progressMsg));
		} else {
			ToastUtil.showToast(context, "没有可用网络");
		}
	}

	/**
	 * 响应回调方法
	 *
	 * @param url
	 * @param jsonString
	 */
	protected void responseDataCallback(String url, String jsonString) {
		// By default this only logs the body; subclasses override it to parse responses.
		AbLogUtil.e(context, jsonString);
	}

	/**
	 * json解析异常回调
	 *
	 * @param jsonString
	 */
	protected void callbackErrorJsonFormat(String jsonString) {

	}

	/**
	 * 正确响应回调方法
	 *
	 * @param url
	 * @param hasMorePage 是否还有更多页
	 * @param rootJson    根节点数据对象
	 */
	protected void callbackSuccess(String url, boolean hasMorePage, String rootJson, String msg) {

	}

	/**
	 * 错误响应回调方法
	 *
	 * @param failureCode
	 * @param url
	 * @param jsonString
	 * @param err_msg
	 */
	protected void callbackError(int failureCode, String url, String jsonString, String err_msg) {

	}

	/**
	 * 失败回调方法
	 *
	 * @param statusCode
	 * @param responseString
	 * @param throwable
	 */
	protected void callbackFailure(int statusCode, String responseString, Throwable throwable) {
		// By default this shows a toast; it runs on transport failure after the dialog is
		// dismissed.
		ToastUtil.showToast(context, "连接服务器失败");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 请求监听器实现
	 */
	private class MyAbStringHttpResponseListener extends AbStringHttpResponseListener {

		private boolean showProgressDialog = true;
		private String loadingText;
		private String url;

		public MyAbStringHttpResponseListener(String url, boolean showProgressDialog, String loadingText) {
			this.url = url;
			this.showProgressDialog = showProgressDialog;
			// A null or empty text becomes "加载中...".
			this.loadingText = TextUtils.isEmpty(loadingText) ? "加载中..." : loadingText;
		}

		@Override
		public void onStart() {
			if (showProgressDialog) {
				showProgressDialog(loadingText);
			}
		}

		@Override
		public void onFinish() {
			if (showProgressDialog) {
				dismissProgressDialog();
			}
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			if (showProgressDialog) {
				dismissProgressDialog();
			}
			callbackFailure(statusCode, content, error);
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			if (showProgressDialog) {
				dismissProgressDialog();
			}

			// Status 200 is the only code whose body reaches responseDataCallback.
			switch (statusCode) {
				case 200:
					responseDataCallback(url, content);
					break;
				default:
					// statusCode!=200, 不是正常情况，不需要处理
					break;
			}

		}



	}
}
