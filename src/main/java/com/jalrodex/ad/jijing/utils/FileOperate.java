/*
 * Static helpers that create a directory and test whether a path names an existing regular file,
 * logging each result.
 */
package com.jalrodex.ad.jijing.utils;

import android.util.Log;

import java.io.File;

/**
 * 操作SD卡上的文件
 * 
 */
public class FileOperate {
	private final static String TAG = "FileOperate";
	private static File file;
	private static boolean mkdir;

	public static boolean createFolder(String folderName) {
		mkdir = false;
		file = new File(folderName);
		if (!file.exists()) {
			// mkdir creates only the last path segment, and the result stays false when the folder
			// already exists, so false does not always mean failure.
			mkdir = file.mkdir();
		}
		Log.i(TAG, "判断SD卡上是否创建文件夹成功:" + mkdir);
		return mkdir;
	}

	public static boolean isFile(String fileName) {
		boolean result = false;
		File file = new File(fileName);
		Log.i(TAG, "判断SD卡上的缓存文件是否存在" + fileName);
		if (file != null && file.exists() && !file.isDirectory()) {
			result = true;
			Log.i(TAG, "判断SD卡上的缓存文件存在" + fileName);
		}
		return result;
	}

}
