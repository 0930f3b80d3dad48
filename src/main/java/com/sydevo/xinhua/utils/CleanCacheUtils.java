/*
 * Walks six directories, adds up the lengths of their direct entries and deletes each entry
 * recursively. It returns the total in megabytes as text.
 */
package com.sydevo.xinhua.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 清除应用缓存：删除设置页计为缓存的目录内容（内部缓存、数据库、shared_prefs、图片磁盘缓存、外部缓存、files），
 * 返回清除的大小（M，两位小数，不带单位）。大小与设置页的计法相同：只累计各目录的直接条目
 */
public class CleanCacheUtils {

    public static String cleanApplicationData(Context context, String strImageCacheDir) {
        long lSize = 0;
        lSize += deleteDirectoryContent(context.getCacheDir());
        // Built from the package name under /data/data; a missing directory adds 0.
        lSize += deleteDirectoryContent(new File("/data/data/" + context.getPackageName() + "/databases"));
        lSize += deleteDirectoryContent(new File("/data/data/" + context.getPackageName() + "/shared_prefs"));
        lSize += deleteDirectoryContent(new File(strImageCacheDir));
        // getExternalCacheDir() can still return null, and deleteDirectoryContent treats null as
        // an empty directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            lSize += deleteDirectoryContent(context.getExternalCacheDir());
        }
        lSize += deleteDirectoryContent(context.getFilesDir());

        // For example, 3,670,016 bytes / 1,048,576 = 3.5, formatted as "3.50"; 0 bytes gives
        // "0.00".
        return new DecimalFormat("#0.00").format(lSize / (1024.00 * 1024.00));
    }

    // 删除目录下的全部条目，返回这些直接条目的大小之和
    private static long deleteDirectoryContent(File directory) {
        long lSize = 0;
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                lSize += item.length();
                deleteFile(item);
            }
        }
        return lSize;
    }

    private static void deleteFile(File file) {
        // Children are deleted first because File.delete() fails on a directory that is not empty.
        if (file.isDirectory()) {
            for (File item : file.listFiles()) {
                deleteFile(item);
            }
        }
        file.delete();
    }
}
