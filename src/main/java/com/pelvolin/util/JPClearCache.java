/*
 * Measures and clears the app cache for a settings screen. getpkginfo asks PackageManager, through
 * reflection, for a package's size stats, and the callback passes them to mHandler, which writes
 * the formatted cache size into the given TextView. clearData shows a spinner, then on a worker
 * thread frees storage and deletes the WebView databases and Glide's disk cache. It then sends
 * CLEAR_DATA_HANDLE so the handler hides the spinner, shows "0M" and a toast; the TextView is only
 * written inside the handler.
 */
package com.pelvolin.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.StatFs;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.lang.reflect.Method;

public class JPClearCache {
    private TextView clearData;
    private ProgressDialog clearBar;
    private Activity activity;

    // 显示清理数据
    private static final int SET_DATANUM_HANDLE = 13;
    // 清理成功Handle
    private static final int CLEAR_DATA_HANDLE = 12;

    /**
     * Build this on a thread with a Looper, normally the main thread: mHandler uses the
     * no-argument Handler constructor during field initialization, so it binds to the Looper of
     * the constructing thread.
     */
    public JPClearCache(Activity mContext, TextView text) {
        activity = mContext;
        clearData = text;
        clearBar = new ProgressDialog(mContext);
        clearBar.setMessage("清理中...");
        clearBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    /**
     * The result arrives later through PkgSizeObserver; if the hidden method cannot be found or
     * invoked, the exception is dropped and the TextView keeps its current text.
     */
    public void getpkginfo(String pkg) {
        PackageManager pm = activity.getPackageManager();
        // 得到pm的组件信息
        try {
            // 使用放射机制得到PackageManager类的隐藏函数getPackageSizeInfo
            Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class,
                    IPackageStatsObserver.class);
            // 调用getPackageSizeInfo得到应用大小
            getPackageSizeInfo.invoke(pm, pkg, new PkgSizeObserver());
        } catch (Exception ex) {

        }
    }

    /**
     * The callback may run off the main thread, so it only puts the PackageStats into a Bundle and
     * hands it to mHandler; the succeeded flag is ignored.
     */
    class PkgSizeObserver extends IPackageStatsObserver.Stub {

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            Message msg = mHandler.obtainMessage(SET_DATANUM_HANDLE);
            Bundle data = new Bundle();
            data.putParcelable(ATTR_PACKAGE_STATS, pStats);
            msg.setData(data);
            mHandler.sendMessage(msg);
        }

    }

    private static final String ATTR_PACKAGE_STATS = "PackageStats";

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CLEAR_DATA_HANDLE) {
                // The dialog is dismissed only while the activity is alive and not finishing; the
                // toast is shown either way.
                if (activity != null && !activity.isFinishing()) {
                    clearBar.dismiss();
                    if (clearData != null) {
                        clearData.setText("0M");
                    }
                }
                JPUtils.getInstance().showShort("清理缓存成功", activity);
            } else if (msg.what == SET_DATANUM_HANDLE) {
                // Null stats and a cacheSize of zero or less both show "0M"; a positive size goes
                // through formatFileSize, e.g. 1536 bytes shows "1.50KB".
                PackageStats newPs = msg.getData().getParcelable(ATTR_PACKAGE_STATS);
                long cacheSize =0;
                if(newPs != null){
                    cacheSize = newPs.cacheSize;
                    if(cacheSize>0){
                        if(clearData != null){
                            clearData.setText(formatFileSize(newPs.cacheSize));
                        }
                    }else{
                        if(clearData != null){
                            clearData.setText("0M");
                        }
                    }
                }else{
                    if(clearData != null){
                        clearData.setText("0M");
                    }
                }
            }
        }
    };

    public void clearData() {
        clearBar.show();
        // The work runs on a new thread because Glide requires clearDiskCache off the main thread;
        // each step still runs if the reflective call before it throws.
        new Thread() {

            public void run() {
                PackageManager pm = activity.getPackageManager();
                try {
                    // 清除应用用户数据
                    // 使用放射机制得到PackageManager类的隐藏函数freeStorageAndNotify
                    Method m = pm.getClass().getMethod("freeStorageAndNotify", long.class,
                            IPackageDataObserver.class);
                    // 调用freeStorageAndNotify 来清除应用程序数据
                    m.invoke(pm, getEnvironmentSize() - 1, new IPackageDataObserver.Stub() {
                        public void onRemoveCompleted(String packageName, boolean succeeded)
                                throws RemoteException {
                        }

                    });
                } catch (Exception e) {
                }
                activity.deleteDatabase("webview.db");
                activity.deleteDatabase("webviewCache.db");

                File file = Glide.getPhotoCacheDir(activity);
                if (file.exists()) {
                    Glide.get(activity).clearDiskCache();
                }

                cleared();
            }
        }.start();
    }

    /**
     * Sends CLEAR_DATA_HANDLE from another short thread; mHandler handles it on its own Looper
     * thread, where the views may be touched.
     */
    private void cleared() {
        new Thread() {
            public void run() {
                Message message = mHandler.obtainMessage(CLEAR_DATA_HANDLE);
                mHandler.sendMessage(message);
            }
        }.start();
    }

    /**
     * 缓存文件单位转换
     *
     * @param fileS long
     * @return String
     */
    public static String formatFileSize(long fileS) {// 转换文件大小
        // Divides by the largest power of 1024 that fits, appends "000" and cuts two digits after
        // the point: 1536 gives "1.5000" with the point at index 1, so "1.50KB"; below 1024 the
        // raw count is used, e.g. "512B".
        String fileSizeString = null;
        int flag;
        if (fileS >= 1073741824) {
            flag = String.valueOf(fileS / 1073741824f).indexOf(".");
            fileSizeString = String.valueOf(fileS / 1073741824f) + "000";
            fileSizeString = fileSizeString.substring(0, flag + 3) + "GB";
        } else if (fileS >= 1048576) {
            flag = String.valueOf(fileS / 1048576f).indexOf(".");
            fileSizeString = String.valueOf(fileS / 1048576f) + "000";
            fileSizeString = fileSizeString.substring(0, flag + 3) + "MB";
        } else if (fileS >= 1024) {
            flag = String.valueOf(fileS / 1024f).indexOf(".");
            fileSizeString = String.valueOf(fileS / 1024f) + "000";
            fileSizeString = fileSizeString.substring(0, flag + 3) + "KB";
        } else if (fileS < 1024) {
            fileSizeString = Long.toString(fileS) + "B";
        }
        return fileSizeString;
    }

    /**
     * 获取data 目录所在存储的总大小
     */
    private long getEnvironmentSize() {
        // Total bytes of the filesystem holding the data directory (block size times block count),
        // or 0 when no directory is returned.
        long size = 0;
        File file = Environment.getDataDirectory(); // 得到data 目录
        if (file == null) {
            size = 0;
        } else {
            StatFs statfs = new StatFs(file.getPath()); // 得到data 目录所在文件系统的信息

            long count = statfs.getBlockSize(); // 得到每个目录块大小

            long counts = statfs.getBlockCount();// 得到目录下的块数
            size = count * counts;
        }

        return size;
    }

}
