/*
 * Sets up the Universal Image Loader singleton, which has to happen before any image is requested.
 */
package com.utils;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class ImageLoaderConfig {

	/**
	 * 初始化ImageLoader，图片缓存到 cacheDir
	 */
	public static void initImageLoader(Context context, String cacheDir) {
		// Keeps one decoded size per image in memory, never evicts from the disk cache, and loads
		// the most recently queued image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.denyCacheImageMultipleSizesInMemory()
				.diskCache(new UnlimitedDiskCache(new File(cacheDir)))
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}
}
