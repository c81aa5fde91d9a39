// Stand-in for the JPush SDK (cn.jpush.android), which no registry here serves: there is no
// push service here, so the lifecycle reports do nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
