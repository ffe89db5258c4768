/*
 * Builds the app's folder paths under the external storage root, and initPath creates the folders.
 */
package com.utils;

import android.os.Environment;

import java.io.File;

/**
 * 应用在外部存储上的目录
 */
public class Constants {

	private static final String PATH_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jijing/";
	/** 图片缓存目录 */
	public static String PATH_PIC = PATH_ROOT + "pic/";
	/** 下载的音频和练习录音 record.mp3 的目录，以 "/" 结尾 */
	public static String PATH_AUDIO = PATH_ROOT + "audio/";
	/** 录音保存的目录，不以 "/" 结尾 */
	public static String AUDIO_SAVE_PATH = PATH_ROOT + "record";

	public static void initPath() {
		// mkdirs also creates any missing parent folders and does nothing when the folder already
		// exists.
		new File(PATH_PIC).mkdirs();
		new File(PATH_AUDIO).mkdirs();
		new File(AUDIO_SAVE_PATH).mkdirs();
	}
}
