package com.pelvolin.ui.start.manager;

import android.content.Context;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.CacheManager2;
import com.base.http.LogUtils;
import com.base.ib.config.AppVariant;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;
import com.pelvolin.ui.start.bean.H5ResBean;
import com.pelvolin.ui.start.util.DownLoadZipTask;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

public class H5ResourceManager {
    private static final String TAG = "H5ResourceManager";
    private static Context mContext = AppEngine.getApplication();

    private static final String CACHE_KEY = "H5Resource";

    public static final String CACHE_DIR_MAGIC = "magic";
    public static final String CACHE_DIR_H5 = "h5";

    // 离线包本地缓存
    public static void downloadH5Resource(JSONArray localH5Detail) {
        // An empty list means there are no offline packages, so the previous list and all
        // downloaded files are removed.
        if (!MiscUtils.isEmpty(localH5Detail)) {
            LogUtils.logVerbose(TAG, "downloadH5Resource# localH5Detail=" + localH5Detail.toString());
            ArrayList<H5ResBean> h5Resource = new ArrayList<H5ResBean>();
            for (int i = 0; i < localH5Detail.length(); i++) {
                H5ResBean h5Res = new H5ResBean(localH5Detail.optJSONObject(i));
                String downloadUrl = h5Res.getDlurl();
                // Entries missing a URL, search or replace value are dropped and never cached.
                // Valid entries are cached whether or not their file is present yet, because
                // searchH5Resource checks the file again on each lookup.
                if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(h5Res.getSearch())
                        && !TextUtils.isEmpty(h5Res.getReplace())) {
                    if (!checkTargetFile(downloadUrl, h5Res.getReplace(), h5Res.getVersion())) {
                        LogUtils.logVerbose(TAG, "searchH5Resource# download=" + downloadUrl);
                        new DownLoadZipTask(downloadUrl, getFileDir(downloadUrl, h5Res.getVersion()), null).execute();
                    }
                    h5Resource.add(h5Res);
                }
            }
            // Replaces the whole cached list, so entries from an earlier call that are absent now
            // stop matching, although their files stay on disk.
            CacheManager2.put(CACHE_KEY, h5Resource);
        } else {
            clearCache();
            LogUtils.logVerbose(TAG, "downloadH5Resource# localH5Detail is null");
        }
    }

    // 查找与url匹配且在有效期内的本地H5资源
    public static String searchH5Resource(String url) {
        LogUtils.logVerbose(TAG, "searchH5Resource# url=" + url);
        String localUrl = "";
        // Empty URLs and URLs that are already local return "", meaning no local copy, so a local
        // page is never remapped.
        if (TextUtils.isEmpty(url) || url.startsWith("file://")) {
            return localUrl;
        }
        ArrayList<H5ResBean> mH5BeanList = (ArrayList<H5ResBean>) CacheManager2.get(CACHE_KEY);
        if (!MiscUtils.isEmpty(mH5BeanList)) {
            // The first entry in list order that matches wins; e.g. with search values "shop" and
            // "shop/cart", a URL containing "shop/cart" resolves to whichever of the two was
            // listed first.
            for (H5ResBean h5Res : mH5BeanList) {
                if (!TextUtils.isEmpty(h5Res.getSearch()) && url.contains(h5Res.getSearch())
                        && isValidTime(h5Res.getStarttime(), h5Res.getEndtime())
                        && checkTargetFile(h5Res.getDlurl(), h5Res.getReplace(), h5Res.getVersion())) {
                    localUrl = "file://" + getTargetFilePath(h5Res.getDlurl(), h5Res.getReplace(), h5Res.getVersion());
                    break;
                }
            }
        }
        return localUrl;
    }

    public static boolean isValidTime(long begintime, long endtime) {
        long currentTime = TimeUtil.getServerTimeMillis();
        LogUtils.logVerbose(TAG, "validTime[" + TimeUtil.formatDateTime(begintime) + " - " + TimeUtil.formatDateTime(endtime) + "]");
        // Both bounds are inclusive and are compared with the server clock; e.g. begin 1000, end
        // 2000 and current 2000 gives true.
        if (currentTime >= begintime && currentTime <= endtime) {
            return true;
        }
        return false;
    }

    public static String getFileDir(String downloadUrl, int version) {
        return getCacheDir(CACHE_DIR_H5).getAbsolutePath() + File.separator + getFileName(downloadUrl) + File.separator
                + version;
    }

    public static String getTargetFilePath(String downloadUrl, String replace, int version) {
        // replace is appended with no separator, so it must start with one, e.g. "/index.html", to
        // point inside the version folder.
        return getFileDir(downloadUrl, version) + replace;
    }

    public static boolean checkTargetFile(String downloadUrl, String replace,  int version) {
        boolean isExist = false;
        String targetFilePath = getTargetFilePath(downloadUrl, replace, version);
        if (!TextUtils.isEmpty(targetFilePath)) {
            isExist = new File(targetFilePath).exists();
            LogUtils.logVerbose(TAG, targetFilePath + "[exists=" + isExist + "]");
        }
        return isExist;
    }

    public static String getFileName(String url) {
        String filename = "";
        if(TextUtils.isEmpty(url)) {
            return filename;
        }
        File file = new File(url);
        // Only the text after the last dot is cut, so "shop.v2.zip" becomes "shop.v2", and a name
        // with no dot is kept whole.
        filename = file.getName().lastIndexOf(".") >= 0
                ? file.getName().substring(0, file.getName().lastIndexOf(".")) : file.getName();
        return filename;
    }

    public static boolean clearCache() {
        CacheManager2.put(CACHE_KEY, (Object) null);
        // Returns only whether the h5 folder itself was deleted.
        return deleteCacheFile(getCacheDir(CACHE_DIR_H5));
    }

    private static boolean deleteCacheFile(File cacheFile) {
        LogUtils.logVerbose(TAG, "delete file=" + cacheFile.getAbsolutePath());
        boolean isDeleted = false;
        // Children are removed first because File.delete fails on a directory that is not empty.
        if (cacheFile.isDirectory()) {
            for (File cf : cacheFile.listFiles()) {
                deleteCacheFile(cf);
            }
        }
        isDeleted = cacheFile.delete();
        return isDeleted;
    }

    public static File getCacheDir(String subDir) {
        // Only builds the path; the folder is not created here.
        String path = AppEngine.getApplication().getCacheDir().getAbsolutePath() + File.separator + subDir;
        return new File(path);
    }

    public static File getExternalCacheDir(String subDir) {
        String path = "/sdcard/exampleapp/cache/";
        // Picks one of two fixed external paths by app variant; subDir is appended directly
        // because both paths end with a slash.
        if (AppVariant.isAlternate) {
            path = "/sdcard/examplealt/cache/";
        }
        path = path + subDir;
        return new File(path);
    }
}
