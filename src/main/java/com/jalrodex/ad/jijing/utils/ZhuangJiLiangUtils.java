/*
 * Gathers install-count device details. The version and handset list come from CheckVersion, and
 * the device id is read here.
 */
package com.jalrodex.ad.jijing.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

/**
 * 装机量统计用的设备信息
 */
public class ZhuangJiLiangUtils {

    /**
     * App 版本（versionName）
     */
    public static String getAppVersion(Context context) {
        return CheckVersion.getAppVersionName(context);
    }

    /**
     * [imei, 型号, 系统版本, App 版本, 平台 "2"]
     */
    public static ArrayList<String> getHandSetInfo(Context context) {
        return CheckVersion.getHandSetInfo(context);
    }

    /**
     * 设备 IMEI；系统不允许读取时用 ANDROID_ID
     */
    public static String getPhoneId(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // This throws SecurityException without phone permission and can also return null.
            // Both cases reach the ANDROID_ID fallback below.
            id = tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (id == null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }
}
