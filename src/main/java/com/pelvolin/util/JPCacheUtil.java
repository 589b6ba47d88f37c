/*
 * Measures and clears the app's cached data for a settings screen, reporting results through
 * CacheManager. getCacheSize asks PackageManager, by reflection, for the package's sizes; the
 * observer then posts the cache size as text such as "1.50MB". clearCache shows a spinner and
 * clears the WebView cache and cookies on the calling thread. A worker thread then asks the system
 * to free storage, deletes the WebView databases and Glide's photo cache, and posts "0M".
 * Reflection failures are printed and skipped, so a size may never be posted.
 */
package com.pelvolin.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.bumptech.glide.Glide;
import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.ui.personalcenter.manager.CacheManager;
import com.pelvolin.ui.webview.view.NewWebView;

import java.io.File;
import java.lang.reflect.Method;

public class JPCacheUtil {
    private static JPCacheUtil cacheUtil;
    /**
     * Last cache size in bytes reported by the observer; 0 until a report arrives.
     */
    private long cacheSize;

    public static JPCacheUtil getInstance() {
        if (cacheUtil == null) {
            cacheUtil = new JPCacheUtil();
        }
        return cacheUtil;
    }

    public void getCacheSize() {
        // The package whose sizes are queried depends on BuildCons.JKY_OR_JP.
        String packageName = BuildCons.JKY_OR_JP
                ? "com.ixrevia.jiukuaiyou.ui" : "com.pelvolin.ui";
        try {
            PackageManager pm = AppContextHolder.getAppContext().getPackageManager();
            // getPackageSizeInfo is found by reflection and answers later through the observer,
            // not by return value; any failure is printed and nothing is posted.
            Method getPackageSizeInfo = pm.getClass().getMethod(
                    "getPackageSizeInfo", new Class[]
                            {String.class,
                                    IPackageStatsObserver.class});
            getPackageSizeInfo.invoke(pm, new Object[]
                    {packageName, new PkgSizeObserver()});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    class PkgSizeObserver extends IPackageStatsObserver.Stub {

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            // Runs when the system replies. The size is stored and posted with CACHE_GET_SIZE
            // whatever succeeded says.
            cacheSize = pStats.cacheSize;
            CacheManager.getInstance().post(formatFileSize(cacheSize), CacheManager.CACHE_GET_SIZE);
        }
    }

    /**
     * 转换文件大小
     */
    private String formatFileSize(long fileS) {
        String fileSizeString = "";
        // Zero reads as "0M", the same text clearCache posts on success; under 1024 the bytes are
        // shown whole, as in "512B".
        if (fileS == 0) {
            fileSizeString = "0M";
        } else if (fileS >= 1073741824) {
            int index = String.valueOf((float) fileS / 1073741824).indexOf(".");
            fileSizeString = String.valueOf((float) fileS / 1073741824 + "000").substring(0,
                    index + 2 + 1) + "GB";
        } else if (fileS >= 1048576) {
            // Keeps two decimals by cutting, not rounding. 1572864 bytes is 1.5 MB, and "1.5" plus
            // "000" is "1.5000". The dot is at index 1, so substring(0, 4) gives "1.50" and the
            // result is "1.50MB".
            int index = String.valueOf((float) fileS / 1048576).indexOf(".");
            fileSizeString = String.valueOf((float) fileS / 1048576 + "000").substring(0,
                    index + 2 + 1) + "MB";
        } else if (fileS >= 1024) {
            int index = String.valueOf((float) fileS / 1024).indexOf(".");
            fileSizeString = String.valueOf((float) fileS / 1024 + "000").substring(0,
                    index + 2 + 1) + "KB";
        } else if (fileS < 1024) {
            fileSizeString = Long.toString(fileS) + "B";
        }
        return fileSizeString;
    }

    public void clearCache(final Context context) {
        // Shown before any work starts and dismissed from the worker thread once cleanup ends.
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage("清理中...");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();

        clearWebViewCache();
        clearWebviewCookie(context);


        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    PackageManager pm = AppContextHolder.getAppContext().getPackageManager();
                    Method freeStorageAndNotify = pm.getClass().getMethod(
                            "freeStorageAndNotify", new Class[]
                                    {long.class, IPackageDataObserver.class});
                    // Asks for almost the whole data partition to be free, so the system keeps
                    // trimming cached files rather than stopping at a small target.
                    Long prevFreeStorage = getEnvironmentSize() - 1;
                    freeStorageAndNotify
                            .invoke(pm, new Object[]
                                    {prevFreeStorage, new IPackageDataObserver.Stub() {
                                        // The result is ignored; the thread goes on to the
                                        // deletions without waiting for this callback.
                                        @Override
                                        public void onRemoveCompleted(String packageName,
                                                                      boolean succeeded)
                                                throws RemoteException {

                                        }
                                    }});
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                AppContextHolder.getAppContext()
                        .deleteDatabase("webview.db");
                AppContextHolder.getAppContext()
                        .deleteDatabase("webviewCache.db");
                File file = Glide.getPhotoCacheDir(AppContextHolder.getAppContext());
                if (file != null && file.exists()) {
                    deleteDirectory(file);
                }
                // Posted whether or not the earlier steps worked.
                CacheManager.getInstance().post("0M", CacheManager.CACHE_CLEAR_SUCCESS);
                pd.dismiss();
            }
        };
        thread.start();

    }

    /**
     * 递归删除文件夹
     *
     * @param filePath 要删除的文件或文件夹
     */
    public void deleteDirectory(File filePath) {
        // 该文件或者文件夹是否存在
        if (!filePath.exists()) {
            // A missing path is left alone.
            return;
        }
        // 判断是文件还是文件夹
        if (filePath.isDirectory()) {
            // 获取文件夹下的所有文件
            File[] files = filePath.listFiles();
            for (int i = 0; i < files.length; i++) {
                // 递归操作
                // 删除子文件
                if (files[i].isDirectory()) {
                    // Children are removed first because File.delete fails on a directory that
                    // still has entries.
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }

            }
            // 删除文件夹本身
            filePath.delete();
        } else {
            // 删除文件
            filePath.delete();
        }
    }

    /**
     * 利用StatFs获取手机内部总的存储空间
     */
    final long getEnvironmentSize() {
        File path = Environment.getDataDirectory();
        long size = 0;
        if (path == null) {
            size = 0;
        } else {
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            // Total capacity, not free space; for example, 1,000,000 blocks of 4096 bytes gives
            // 4,096,000,000 bytes.
            size = totalBlocks * blockSize;
        }
        return size;

    }


    /**
     * 清除WebView缓存
     */
    public void clearWebViewCache() {
        try {
            // Throwaway views are built only to reach the cache. clearCache(true) also removes
            // disk files, and both views are destroyed right after.
            WebView webView = new WebView(AppContextHolder.getAppContext());
            NewWebView mNewWebView = new NewWebView(AppContextHolder.getAppContext());
            webView.clearCache(true);
            mNewWebView.clearCache(true);
            webView.destroy();
            mNewWebView.destroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除webview 的cookie
     */
    public void clearWebviewCookie(Context mContext) {
        CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        // Removes every cookie in the app's WebView cookie store.
        cookieManager.removeAllCookie();
    }

}
