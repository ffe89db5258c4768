/*
 * Downloads audio files on background threads into an "audio" folder under the app's cache and
 * records each finished URL in private preferences. The singleton's constructor sets the global
 * Constant.MyCachePath and the shared dao, so getInstance must run before either is read.
 */
package com.jalrodex.ad.jijing.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.jalrodex.ad.jijing.constant.Constant;

import java.io.File;
import java.net.URL;

import org.apache.commons.io.FileUtils;

/**
 * 音频缓存：在后台把音频下载到 Constant.MyCachePath，下载完成后由 dao 记下该地址
 */
public class MyCacheUtil {
    private static final String TAG = "MyCacheUtil";
    private static MyCacheUtil instance;
    /** 已下载完成的音频地址记录 */
    public static CacheDao dao;

    private MyCacheUtil(Context context) {
        File dir = context.getExternalCacheDir();
        // With no external storage the internal cache directory is used instead.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        Constant.MyCachePath = new File(dir, "audio").getPath();
        dao = new CacheDao(context);
    }

    public static synchronized MyCacheUtil getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no activity.
            instance = new MyCacheUtil(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 后台下载 url 到 Constant.MyCachePath + url 的文件名
     */
    public void down(final String url) {
        new Thread() {
            public void run() {
                try {
                    // The substring keeps the leading slash, so "x/y/b.mp3" becomes MyCachePath +
                    // "/b.mp3", inside the audio folder.
                    File file = new File(Constant.MyCachePath + url.substring(url.lastIndexOf("/")));
                    FileUtils.copyURLToFile(new URL(url), file, 20000, 20000);
                    // Recorded only after the copy finishes; a failed or timed-out download throws
                    // first and leaves no entry.
                    dao.save(url);
                    Log.i(TAG, "缓存完成" + file.getPath());
                } catch (Exception e) {
                    Log.i(TAG, "缓存失败" + url);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 记录哪些音频已完整下载
     */
    public static class CacheDao {
        private SharedPreferences sp;

        CacheDao(Context context) {
            sp = context.getSharedPreferences("audio_cache", Context.MODE_PRIVATE);
        }

        public boolean find(String url) {
            // A URL never saved reads as false.
            return sp.getBoolean(url, false);
        }

        void save(String url) {
            sp.edit().putBoolean(url, true).commit();
        }
    }
}
