/*
 * Downloads React Native bundle archives one after another in the background and unpacks each into
 * its own versioned folder under the app's files directory. preDownloadBundle stores a list and,
 * ten seconds later, starts at index 0. Each step either skips an entry already on disk, or
 * downloads it on an IO thread, unzips it and records its version in RNVersionPreferences. It then
 * moves on to the next index, so only one download runs at a time. exit clears the list, which
 * stops the chain at its next step and lets a new list be accepted.
 */
package com.pelvolin.rn.download;

import com.base.http.AppEngine;
import com.base.http.DownloadHttpClient;
import com.base.http.LogUtils;
import com.pelvolin.rn.bean.DownloadInfoBean;
import com.pelvolin.rn.util.RNVersionPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * bundle下载控制类
 */

public class DownloadBundleManager {
    private static DownloadBundleManager manager;

    /**
     * Temporary zip in the cache directory, reused by every download. Because downloads run
     * strictly one at a time, no two downloads write to it at once.
     */
    private File downloadFile = new File(AppEngine.getApplication().getCacheDir(), DOWNLOAD_FILE_NAME);

    /**
     * Root for extracted bundles. Each version lands in its own rn_bundle/<module>_<version>/
     * folder.
     */
    private File dir = new File(AppEngine.getApplication().getFilesDir(), DIR);

    /**
     * Non-null while a list is being processed. preDownloadBundle ignores new lists until exit
     * sets this back to null.
     */
    private ArrayList<DownloadInfoBean> downloadInfoBeanList;

    /**
     * Holds only the startup timer. Unsubscribing in exit cancels the delayed start but not a
     * download that is already running.
     */
    private Subscription downloadSubscription;


    /**
     * 缓存的文件名
     */
    private static final String DOWNLOAD_FILE_NAME = "bundle_download.zip";

    /**
     * 跟目录
     */
    private static final String DIR = "rn_bundle";

    private final String TAG = "DownloadBundleManager";

    public static DownloadBundleManager getInstance() {
        if (manager == null) {
            manager = new DownloadBundleManager();
        }

        return manager;
    }

    public void exit() {
        // Once this is null, any step still in progress finds the null list in
        // beginNextDownLoadInfo and stops there.
        downloadInfoBeanList = null;
        if (downloadSubscription != null) {
            downloadSubscription.unsubscribe();
        }
    }


    /**
     * A second call while a list is set is dropped without merging, even if it names other
     * modules.
     */
    public void preDownloadBundle(ArrayList<DownloadInfoBean> downloadInfoBeanList) {
        if (this.downloadInfoBeanList != null) {
            return;
        }

        this.downloadInfoBeanList = downloadInfoBeanList;
        // 延迟10秒后开始下载
        downloadSubscription = Observable.timer(10L, TimeUnit.SECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        beginNextDownLoadInfo(0);
                    }
                });
    }


    private void beginNextDownLoadInfo(int position) {
        // Reaching the end of the list, or finding it empty or cleared, ends the chain. Each later
        // call passes the previous index plus one.
        if (downloadInfoBeanList == null || downloadInfoBeanList.size() == 0
                || position >= downloadInfoBeanList.size()) {
            return;
        }
        DownloadInfoBean downloadInfoBean = downloadInfoBeanList.get(position);

        // Integer.parseInt throws NumberFormatException for a non-numeric version string, and the
        // chain ends at that entry.
        checkCacheAndGetLoadURl(downloadInfoBean.getDownload_url(), downloadInfoBean.getModule(), Integer.parseInt(downloadInfoBean.getVersion()), position + 1);
    }

    /**
     * 检查是否下载过，未下载则下载
     *
     * @param downloadUrl 下载地址
     * @param module      bundle name
     * @param version     version
     */
    private void checkCacheAndGetLoadURl(final String downloadUrl, final String module, final int version, final int nextLoadPosition) {
        LogUtils.logWarning(TAG, "begin checkCacheAndGetLoadURl bundle ,bundle name = " + module + " ,version = " + version + ",nextLoadPosition = " + nextLoadPosition);
        // Entries that are already extracted are skipped at once. A list whose bundles are all
        // present finishes without any network access.
        if (checkIsDownloadSuccess(module, version)) {
            beginNextDownLoadInfo(nextLoadPosition);
        } else {
            downloadBundle(downloadUrl, module, version + "", nextLoadPosition);
        }
    }

    /**
     * 下载bundle
     *
     * @param download_url 地址
     * @param module       bundle name
     * @param version      version
     */
    private void downloadBundle(final String download_url, final String module, final String version, final int nextLoadPosition) {
        LogUtils.logWarning(TAG, "begin download bundle ,bundle name = " + module + " ,version = " + version + ",download_url = " + download_url);

        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // The leftover zip is deleted first, so this download writes into a fresh file.
                if (downloadFile.exists()) {
                    downloadFile.delete();
                }
                DownloadHttpClient downloadHttpClient = new DownloadHttpClient(download_url);

                // Runs synchronously on the IO scheduler. A false result skips extraction below,
                // but the chain still moves on.
                boolean result = downloadHttpClient.download(null, downloadFile.getAbsolutePath());
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Example: module home at version 3 extracts into rn_bundle/home_3/ and moves its
                // archive to rn_bundle/home_3.zip.
                File unFile = new File(dir.getAbsolutePath(), module + "_" + version);
                if (!unFile.exists()) {
                    unFile.mkdirs();
                }


                File moveFile = new File(dir, module + "_" + version + ".zip");

                // The zip is renamed into the files directory before unzipping. If the download or
                // the rename fails, nothing is extracted or recorded for this entry.
                if (result && downloadFile.renameTo(moveFile)) {
                    try {
                        unZipFolder(moveFile.getAbsolutePath(), unFile.getAbsolutePath());
                        //删除zip文件
                        moveFile.delete();
                        downloadFile.delete();
                        LogUtils.logWarning(TAG, "download success bundle name = " + module + " ,version = " + version + ",nextLoadPosition = " + nextLoadPosition);
                        // The version is recorded only after extraction succeeds. If unZipFolder
                        // throws, the recorded version no longer matches, so
                        // checkIsDownloadSuccess reports the bundle as missing on the next run.
                        RNVersionPreferences.putInt(module, Integer.parseInt(version));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                LogUtils.logWarning(TAG, "download error bundle name = " + module + " ,version = " + version);
                // Reached whether or not the entry succeeded, so one failing entry does not block
                // the rest of the list.
                beginNextDownLoadInfo(nextLoadPosition);

            }
        });
    }

    /**
     * 解压文件
     *
     * @param zipFileString zip文件路径
     * @param outPathString 解压目录
     * @throws Exception
     */
    public void unZipFolder(String zipFileString, String outPathString) throws Exception {
        // Extracts every entry of the zip under outPathString, creating folders as needed and
        // overwriting files that already exist. Both streams are closed in finally blocks even
        // when an exception is thrown.
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
        try {
            ZipEntry zipEntry;
            String szName = "";

            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();

                // Directory entry names end with '/', so the last character is dropped; for
                // example, img/ becomes img.
                if (zipEntry.isDirectory()) {
                    //获取部件的文件夹名
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(outPathString + File.separator + szName);
                    folder.mkdirs();
                } else {
                    // An entry whose canonical path falls outside outPathString, such as a name
                    // containing ../, makes the method throw SecurityException. Files already
                    // written stay on disk, and the caller's catch skips recording the version.
                    File file = new File(outPathString + File.separator + szName);
                    // 不允许解压到目标目录之外
                    if (!file.getCanonicalPath().startsWith(new File(outPathString).getCanonicalPath() + File.separator)) {
                        inZip.close();
                        throw new SecurityException("Zip entry outside target dir: " + szName);
                    }
                    // Parent folders are created here because a file entry may appear without a
                    // separate directory entry before it.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                    // 获取文件的输出流
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        int len;
                        // Copies the current entry in 1024-byte chunks. read returns -1 at the end
                        // of this entry, not at the end of the whole zip.
                        byte[] buffer = new byte[1024];
                        // 读取（字节）字节到缓冲区
                        while ((len = inZip.read(buffer)) != -1) {
                            // 从缓冲区（0）位置写入（字节）字节
                            out.write(buffer, 0, len);
                            out.flush();
                        }
                    } finally {
                        out.close();
                    }
                }
            }
        } finally {
            inZip.close();
        }
    }

    /**
     * 检测是否在本地存在
     */
    public boolean checkIsDownloadSuccess(String moduleName, int version) {
        // Example: stored 3, requested 3, and rn_bundle/home_3/home.bundle exists, so the method
        // returns true. If that file is gone, the stored version is reset to 0, so the bundle
        // downloads again. Any other stored version returns false.
        if (RNVersionPreferences.getInt(moduleName) == version) {
            File file = new File(AppEngine.getApplication().getFilesDir() + "/" + DIR + "/" + moduleName + "_" + version + "/" + moduleName + ".bundle");
            if (!file.exists()) {
                RNVersionPreferences.putInt(moduleName, 0);
            } else {
                //文件存在
                LogUtils.logWarning("DownloadBundleManager", "had download,module = " + moduleName + " version = " + version);
                return true;
            }
        }
        return false;
    }
}
