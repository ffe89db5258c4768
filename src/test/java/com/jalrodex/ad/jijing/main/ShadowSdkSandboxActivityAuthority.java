package com.jalrodex.ad.jijing.main;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric (SDK 35) cannot answer whether an intent is an SDK-sandbox activity; LocalActivityManager asks when
 * Other_JiJingActivity starts its two pages. No intent of this app is one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    /**
     * Every intent answers false, so LocalActivityManager starts the two pages as ordinary
     * activities.
     */
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
