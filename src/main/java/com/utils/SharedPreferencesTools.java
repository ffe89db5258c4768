/*
 * Thin static helpers over Android SharedPreferences. getSP opens a private preferences file by
 * name. Reads fall back to "" for strings and to true for booleans when a key was never written.
 * Every write goes through commit.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写；用户信息放在文件 "userInfo"
 */
public class SharedPreferencesTools {

	public static SharedPreferences getSP(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * 没有保存过时返回 ""
	 */
	public static String readString(SharedPreferences sp, String key) {
		return sp.getString(key, "");
	}

	public static void saveString(SharedPreferences sp, String key, String value) {
		// commit writes synchronously, so a read straight after this call sees the new value.
		sp.edit().putString(key, value).commit();
	}

	/**
	 * 没有保存过时返回 true（如 "guide"：第一次启动要显示引导页）
	 */
	public static boolean readBoolean(SharedPreferences sp, String key) {
		return sp.getBoolean(key, true);
	}

	public static void saveBoolean(SharedPreferences sp, String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public static void remove(SharedPreferences sp, String... keys) {
		SharedPreferences.Editor editor = sp.edit();
		for (String key : keys) {
			editor.remove(key);
		}
		editor.commit();
	}
}
