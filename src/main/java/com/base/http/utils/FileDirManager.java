/*
 * Builds per-app cache folder paths, preferring external cache storage when it is mounted and
 * falling back to internal cache. It also gives an audio folder on shared external storage and a
 * share-image folder, and clears them by deleting depth-first. Cache paths end with a separator.
 * The context is read from AppEngine when the class loads, so the application must exist before
 * any method here runs.
 */
package com.base.http.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.LogUtils;

import java.io.File;

public class FileDirManager {

    private static Context context = AppEngine.getApplication();

    public static String getCachePath(String uniqueName) {
        String cachePath = "";
        // External cache is used only when storage is mounted and getExternalCacheDir returns a
        // folder; otherwise, for example, "shareimg" resolves to the internal cache folder plus
        // "/shareimg/".
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                cachePath = externalCacheDir + File.separator + uniqueName + File.separator;
            }
        }
        if (TextUtils.isEmpty(cachePath)) {
            cachePath = context.getCacheDir().getAbsolutePath() + File.separator + uniqueName + File.separator;
        }
        return cachePath;
    }

    /**
     * The cache folder of that name (see getCachePath), created if missing.
     */
    public static String getDirPath(String uniqueName) {
        String path = getCachePath(uniqueName);
        new File(path).mkdirs();
        return path;
    }

    private static String audioDir;

    /**
     * 语音文件根目录
     */
    public static String getAudioDir() {
        // Computed once and kept in a static field. The folder name depends on the configured
        // package name, and the folder sits outside the app's own cache folders.
        if (TextUtils.isEmpty(audioDir)) {
            String dir;
            if ("com.ixrevia.jiukuaiyou.ui".equals(AppConfig.getInstance(context).getPackageName())) {
                dir  = "/jiukuaiyou/audio";
            } else {
                dir = "/pelvolin/audio";
            }
            audioDir = Environment.getExternalStorageDirectory() + dir;
        }
        LogUtils.logVerbose("FileDirManager", "getAudioDir dir=" + audioDir);
        return audioDir;
    }

    /**
     * 清除语音文件根目录
     */
    public static void clearAudioDir() {
        LogUtils.logVerbose("FileDirManager", "deleteAudioDir");
        deleteRecursively(new File(getAudioDir()));
    }

    /**
     * 分享图片文件目录
     */
    public static File getShareImgDir() {
        File file = new File(getCachePath("shareimg"));
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static void clearShareImgDir() {
        deleteRecursively(getShareImgDir());
    }


    /**
     * Children are deleted first because File.delete fails on a non-empty folder. Only the result
     * for the top-level delete is returned. The folder itself is removed as well; getShareImgDir
     * creates it again on its next call.
     */
    private static boolean deleteRecursively(File file) {
        LogUtils.logVerbose("FileDirManager", "deleteDir# file=" + file);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File subFile : files) {
                    deleteRecursively(subFile);
                }
            }
        }

        return file.delete();
    }
}
