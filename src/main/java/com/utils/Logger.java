/*
 * Thin wrappers over android.util.Log, plus a helper that writes text to a file.
 */
package com.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

public class Logger {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	/**
	 * 把内容写到应用外部文件目录下的 fileName（调试用）
	 */
	public static void save(Context context, String fileName, String content) {
		try {
			// getExternalFilesDir(null) is the app's own folder on external storage. The file is
			// overwritten as UTF-8, and a failed write is only logged.
			FileUtils.writeStringToFile(new File(context.getExternalFilesDir(null), fileName), content, StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.e("Logger", "save " + fileName + " failed: " + e);
		}
	}
}
