/*
 * A stateless static wrapper whose answer is exactly what NetworkUtils.isNetworkAvailable returns
 * for the given context.
 */
package com.jalrodex.ad.jijing.http;

import android.content.Context;

import com.utils.NetworkUtils;

/**
 * 当前网络状态（与新版共用 NetworkUtils）
 */
public class CurrentNetWorkState {

    /**
     * 当前是否有已连接的网络
     */
    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
