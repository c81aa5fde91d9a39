package com.android.lixin.newagriculture.app.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.android.lixin.newagriculture.andbase.http.AbHttpUtil;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.andbase.http.AbStringHttpResponseListener;
import com.android.lixin.newagriculture.andbase.util.AbAppUtil;
import com.android.lixin.newagriculture.andbase.util.AbLogUtil;
import com.android.lixin.newagriculture.app.util.ProgressDialog;
import com.android.lixin.newagriculture.app.util.ToastUtil;

/**
 * Fragment version of BaseActivity's request helpers. The differences: the timeout is set only for
 * GET, and empty bodies or non-200 codes show a toast.
 */
public class BaseFragment extends Fragment {
    protected Context context;
    protected Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields hold the host activity as it was at onCreate. They are null if the helpers
        // are used before then.
        activity = getActivity();
        context = getActivity();
    }

    /**
     * Kept per instance, like the dialog field in BaseActivity.
     */
    private Dialog progressDlg;

    public void showProgressDialog(String msgStr) {
        // The dialog is built on the activity captured in onCreate. A dialog still showing is
        // closed first, so no earlier one is left on screen unreferenced.
        dismissProgressDialog();
        progressDlg = ProgressDialog.createLoadingDialog(activity, msgStr);
        progressDlg.show();
    }

    public void dismissProgressDialog() {
        if (null != progressDlg && progressDlg.isShowing()) {
            progressDlg.dismiss();
        }
    }

    /**
     * Empty EventBus handler. Subclasses override it to receive city name strings.
     */
    public void onEventMainThread(String cityName) {

    }

    /**
     * 执行一个异步的POST请求
     *
     * @param url
     * @param params 请求的参数
     */
    protected void doPost(String url, AbRequestParams params) {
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
        if (AbAppUtil.isNetworkAvailable(context)) {
            AbHttpUtil httpUtil = AbHttpUtil.getInstance(context);
            // Unlike doGet, no timeout is set before this request.
            httpUtil.post(url, params, new MyAbStringHttpResponseListener(url, progress, progressMsg));
        } else {
            ToastUtil.showToast(context, "没有可用网络");
        }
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
    protected void doGet(String url, AbRequestParams abRequestParams) {
        doGet(url, abRequestParams, true);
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
            // "a/b" becomes "a/b?" plus the params, and "a/b?x=1" becomes "a/b?x=1&" plus the
            // params.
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
            // Timeout of 10000 ms, which is 10 seconds.
            httpUtil.setTimeout(10000);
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
     * @param hasNext  是否还有更多页
     * @param userData 根节点数据对象
     */
    protected void callbackSuccess(String url, boolean hasNext, String userData, String resultNote) {

    }

    /**
     * 错误响应回调方法
     *
     * @param url
     * @param jsonString
     * @param errNum
     */
    protected void callbackError(int errNum, String url, String jsonString) {

    }

    /**
     * 失败回调方法
     *
     * @param statusCode
     * @param responseString
     * @param throwable
     */
    protected void callbackFailure(int statusCode, String responseString, Throwable throwable) {
        // getActivity() is read when the toast is made, and it returns null once the fragment is
        // detached.
        ToastUtil.showToast(getActivity(), "连接服务器失败");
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
            // A page the pager removed meanwhile has no activity to show the message in.
            if (isAdded()) {
                callbackFailure(statusCode, content, error);
            }
        }


        @Override
        public void onSuccess(int statusCode, String content) {
            if (showProgressDialog) {
                dismissProgressDialog();
            }
            // A page the pager removed meanwhile (channels reloaded) has no activity to show it in.
            if (!isAdded()) {
                return;
            }

            switch (statusCode) {
                case 200:
                    // An empty body with status 200 shows a toast and skips responseDataCallback.
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.showToast(context, "网络错误");
                        return;
                    }
                    responseDataCallback(url, content);
                    break;
                // Status 500 and any other non-200 code show a toast and never reach
                // responseDataCallback.
                case 500:
                    ToastUtil.showToast(context, "服务器错误");
                    break;
                default:
                    ToastUtil.showToast(context, "其他错误，statusCode=" + statusCode);
                    break;
            }

        }
    }
}
