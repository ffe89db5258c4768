/*
 * Small static helpers for toasts, dimensions, cache file names, file checks and time text.
 */
package com.utils;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import java.io.File;

public class CommonTools {

	public static void showShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static int getDimensionPixelSize(Resources res, int dimenId) {
		return res.getDimensionPixelSize(dimenId);
	}

	/**
	 * 把地址转换为可作文件名的编码（MD5），用来命名缓存的音频
	 */
	public static String getUrlToCode(String url) {
		return Md5Util.MD5(url);
	}

	public static boolean hasFile(String path) {
		return new File(path).exists();
	}

	/**
	 * 秒数格式化为两位，如 5 → "05"
	 */
	public static String formattingPlayerTime(int seconds) {
		// Only pads to at least two digits: 5 gives "05" and 125 stays "125", with no split into
		// minutes.
		return String.format("%02d", seconds);
	}
}
