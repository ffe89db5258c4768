// Stand-in for the Baidu Cloud Push SDK (com.baidu.android.pushservice.PushManager): the members the app calls.
// There is no push service: startWork only logs, and the notification builders are kept by id.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

public class PushManager {

    private static final String TAG = "PushManager";

    private static final SparseArray<PushNotificationBuilder> sBuilders = new SparseArray<PushNotificationBuilder>();

    public static void startWork(Context context, int loginType, String apiKey) {
        Log.d(TAG, "startWork loginType = " + loginType + " apiKey = " + apiKey);
    }

    public static void setNotificationBuilder(Context context, int id, PushNotificationBuilder builder) {
        sBuilders.put(id, builder);
    }
}
