/*
 * Builds directory path strings for a given subfolder under app-specific storage, preferring
 * external storage when it is mounted and falling back to internal storage.
 */
package com.pelvolin.ui.start.manager;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.pelvolin.lib.AppContextHolder;

import java.io.File;

/**
 * 获取文件存储路径
 */
public class FileDirManager {
    public static final String CACHE_DIR_XLOG = ""; // Xlog日志路径
    /**
     * Context captured once, at class load, from AppContextHolder and used by both methods.
     */
    private static Context mContext = AppContextHolder.getApplication();

    /**
     * files文件路径
     */
    public static String getFilesDir(String filepath) {
        String path = "";
        // getExternalFilesDir can return null even when storage is mounted; path then stays empty
        // and the internal directory is used. Example: "logs" gives "<external files>/logs/", with
        // a trailing separator. No directory is created here.
        if (Environment.getExternalStorageState().equals("mounted") && mContext.getExternalFilesDir(null) != null) {
            path = mContext.getExternalFilesDir(null) + File.separator + filepath + File.separator;
        }
        return TextUtils.isEmpty(path) ? mContext.getFilesDir().getAbsolutePath() + File.separator + filepath + File.separator : path;
    }

    /**
     * 缓存文件路径
     */
    public static String getCacheDir(String filepath) {
        String path = "";
        // Same fallback rule as getFilesDir, applied to the cache directories.
        if (Environment.getExternalStorageState().equals("mounted") && mContext.getExternalCacheDir() != null) {
            path = mContext.getExternalCacheDir() + File.separator + filepath + File.separator;
        }
        return TextUtils.isEmpty(path) ? mContext.getCacheDir().getAbsolutePath() + File.separator + filepath + File.separator : path;
    }
}
