/*
 * Reads values declared for the app in its manifest.
 */
package com.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PushMessageUtils {

	/**
	 * 读取 AndroidManifest 里 application 的 meta-data（如 api_key）
	 */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				return ai.metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e("PushMessageUtils", "getMetaValue " + key + ": " + e);
		}
		// Returns null when the app has no meta-data, when the key is missing or when the package
		// lookup fails.
		return null;
	}
}
