/*
 * Measures and clears the app's cache and reports results through CacheManager's event bus, so
 * they arrive asynchronously. getCacheSize asks PackageManager, through reflection, for package
 * stats; the observer formats the cache size and posts it under CACHE_GET_SIZE. clearCache shows a
 * spinner and clears WebView cache and cookies on the calling thread. A new thread then asks
 * PackageManager to free storage, deletes the WebView databases and Glide's photo cache, posts
 * "0M" under CACHE_CLEAR_SUCCESS and dismisses the spinner.
 */
package com.pelvolin.ui.personalcenter.manager;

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

import com.base.http.AppEngine;
import com.base.ib.config.AppConfig;
import com.bumptech.glide.Glide;
import com.pelvolin.ui.webview.view.NewWebView;

import java.io.File;
import java.lang.reflect.Method;

public class JPCacheUtil {

    /**
     * The last cache size in bytes reported by the stats callback.
     */
    private long cacheSize;
    private static JPCacheUtil cacheUtil;

    public static JPCacheUtil getInstance() {
        if (cacheUtil == null) {
            cacheUtil = new JPCacheUtil();
        }
        return cacheUtil;
    }

    public void getCacheSize() {
        // The package measured is picked by AppConfig.isAltBrand, not read from the running
        // application.
        final String userPackage = AppConfig.isAltBrand ? "com.ixrevia.jiukuaiyou.ui" : "com.pelvolin.ui";

        try {
            PackageManager pm = AppEngine.getApplication().getPackageManager();
            // getPackageSizeInfo is looked up by reflection because it is not part of the public
            // PackageManager API; on any failure the exception is printed and no size event is
            // posted.
            Method method = pm.getClass().getMethod("getPackageSizeInfo", new Class[]{String.class, IPackageStatsObserver.class});
            method.invoke(pm, new Object[]{userPackage, new PkgSizeObserver()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class PkgSizeObserver extends IPackageStatsObserver.Stub {

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            // The succeeded flag is not checked; the reported cacheSize is formatted and posted to
            // subscribers of CACHE_GET_SIZE.
            cacheSize = pStats.cacheSize;
            CacheManager.getInstance().post(formatFileSize(cacheSize), CacheManager.CACHE_GET_SIZE);
        }
    }

    /**
     * Formats a byte count with two decimals by cutting the float's text. For 1536 bytes the float
     * is 1.5, whose dot sits at index 1, and "1.5000" cut to four characters gives "1.50KB". The
     * "000" padding keeps substring in range for short values such as 1.0.
     */
    private String formatFileSize(long fileS) {// 转换文件大小
        String fileSizeString = null;
        // Zero is reported as "0M", the same text clearCache posts after clearing.
        if (fileS == 0) {
            fileSizeString = "0M";
        } else if (fileS >= 1024 * 1024 * 1024) {
            int size = String.valueOf((float) fileS / (1024 * 1024 * 1024)).indexOf(".");
            fileSizeString = (fileS / (float) (1024 * 1024 * 1024) + "000").substring(0, size + 3) + "GB";
        } else if (fileS >= 1024 * 1024) {
            int size = String.valueOf((float) fileS / (1024 * 1024)).indexOf(".");
            fileSizeString = (fileS / (float) (1024 * 1024) + "000").substring(0, size + 3) + "MB";
        } else if (fileS >= 1024) {
            int size = String.valueOf((float) fileS / (1024)).indexOf(".");
            fileSizeString = (fileS / (float) (1024) + "000").substring(0, size + 3) + "KB";
        } else if (fileS < 1024)
            fileSizeString = Long.toString(fileS) + "B";
        return fileSizeString;
    }


    /**
     * 清除缓存
     *
     * @param mContext
     */
    public void clearCache(final Context mContext) {

        // The spinner is shown on the caller's thread and dismissed from the worker thread after
        // cleanup.
        final ProgressDialog mDialog = new ProgressDialog(mContext);

        mDialog.setMessage("清理中...");
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.show();

        // WebView cache and cookies are cleared synchronously, before the worker thread starts.
        clearWebViewCache();
        clearWebviewCookie(mContext);
        new Thread() {
            @Override
            public void run() {
                try {
                    PackageManager pm = AppEngine.getApplication().getPackageManager();
                    Method method = pm.getClass().getMethod("freeStorageAndNotify", new Class[]{long.class, IPackageDataObserver.class});
                    // The amount requested is the data partition's total size minus one byte. The
                    // completion callback does nothing, so the worker does not wait for a result.
                    method.invoke(pm, new Object[]{getEnvironmentSize() - 1, new IPackageDataObserver.Stub() {
                        @Override
                        public void onRemoveCompleted(final String packageName, final boolean succeeded) throws RemoteException {
                        }
                    }});
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Removes the WebView databases by name; deleteDatabase just returns false when
                // one does not exist.
                AppEngine.getApplication().deleteDatabase("webview.db");
                AppEngine.getApplication().deleteDatabase("webviewCache.db");

                File glideCacheDir = Glide.getPhotoCacheDir(AppEngine.getApplication());
                // The Glide directory is deleted only if it exists; deleteDirectory removes the
                // folder itself as well.
                if (glideCacheDir != null && glideCacheDir.exists()) {
                    deleteDirectory(glideCacheDir);
                }

                // Success is posted with "0M" whatever the earlier steps did, since their failures
                // are only printed.
                CacheManager.getInstance().post("0M", CacheManager.CACHE_CLEAR_SUCCESS);

                mDialog.dismiss();
            }
        }.start();
    }

    /**
     * 删除目录(递归)
     *
     * @param file
     */
    public void deleteDirectory(File file) {
        // Deletes depth-first, so each directory is empty before its own delete. A null listFiles
        // result is skipped, and delete results are ignored, so entries that cannot be deleted
        // stay without notice.
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].isDirectory()) {
                            deleteDirectory(files[i]);
                        } else {
                            files[i].delete();
                        }
                    }
                }
            }
            file.delete();
        }
    }

    /**
     * 获取数据分区总大小
     *
     * @return
     */
    private long getEnvironmentSize() {
        // Returns total bytes, not free bytes: block count times block size. For example,
        // 1,000,000 blocks of 4096 bytes give 4,096,000,000; the long totalBlocks keeps the
        // product in long arithmetic.
        File root = Environment.getDataDirectory();
        long avaliableSize = 0;
        if (root == null)
            avaliableSize = 0;
        else {
            StatFs sf = new StatFs(root.getPath());
            long blockSize = sf.getBlockSize();
            long totalBlocks = sf.getBlockCount();
            avaliableSize = totalBlocks * blockSize;
        }
        return avaliableSize;
    }

    public void clearWebViewCache() {
        WebView webView;
        WebView webView_;
        try {
            // Temporary WebView and NewWebView instances exist only to call clearCache(true),
            // which also removes disk files, and are then destroyed; any Throwable is printed and
            // ignored.
            webView = new WebView(AppEngine.getApplication());
            webView_ = new NewWebView(AppEngine.getApplication());
            webView.clearCache(true);
            webView_.clearCache(true);
            webView.destroy();
            webView_.destroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void clearWebviewCookie(Context mContext) {
        CookieSyncManager cookieSyncManager;
        CookieManager cookieManager;

        try {
            // CookieSyncManager.createInstance is called before CookieManager is used, as older
            // platform versions require; errors are printed and ignored.
            cookieSyncManager = CookieSyncManager.createInstance(mContext);
            cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
