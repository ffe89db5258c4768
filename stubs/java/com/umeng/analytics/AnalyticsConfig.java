// Stand-in for the Umeng analytics SDK (com.umeng.analytics.AnalyticsConfig): the member the app calls.
// Nothing is uploaded, so the flag is only written to the log.
package com.umeng.analytics;

import android.util.Log;

public class AnalyticsConfig {

    /**
     * The SDK keeps this setting for its later uploads; this stub stores nothing.
     */
    public static void enableEncrypt(boolean enable) {
        Log.d("AnalyticsConfig", "enableEncrypt " + enable);
    }
}
