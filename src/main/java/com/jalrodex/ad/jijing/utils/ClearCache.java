/*
 * Deletes a file, or a directory tree depth first, and reports whether the top item itself was
 * removed.
 */
package com.jalrodex.ad.jijing.utils;

import java.io.File;

/**
 * 清除缓存
 */
public class ClearCache {

    /**
     * 删除目录下的全部内容及目录本身；dir 为 null（如没有外部存储）时什么也不做
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        // Children go first because File.delete fails on a non-empty directory; their results are
        // ignored.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    deleteDir(new File(dir, child));
                }
            }
        }
        return dir.delete();
    }
}
