// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface, push service used by the old
// screens in com.jalrodex.ad.jijing.main). There is no push service here: every call is a no-op.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void clearAllNotifications(Context context) {
    }
}
