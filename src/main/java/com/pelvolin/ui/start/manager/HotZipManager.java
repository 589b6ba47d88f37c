package com.pelvolin.ui.start.manager;

import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.CacheManager2;
import com.base.http.ResultCallback2;
import com.pelvolin.ui.start.bean.HotZipBean;
import com.pelvolin.ui.start.util.DownLoadZipTask;

import java.io.File;
import java.util.List;

public class HotZipManager {
    private static final String DIR = "hotzips";
    private static List<HotZipBean> sZipBeanList;
    private static boolean isDownloading = false;
    /**
     * Continues the sequential walk at whatever position the finished task passes back.
     */
    private static ResultCallback2<Integer> sCallback = new ResultCallback2<Integer>() {
        @Override
        public void call(Integer pos) {
            startDownloadTask(pos);
        }
    };

    public static void downloadHotZips(List<HotZipBean> hotZips) {
        // A fresh list replaces the stored one even mid-walk, and the running walk then continues
        // on the new list from its current position.
        if (hotZips != null) {
            sZipBeanList = hotZips;
            if (!isDownloading) {
                startDownloadTask(0);
            }
            clearNoNeedZips(hotZips);
        } else {
            // 传入为null，清除所有
            clearNoNeedZips(null);
        }

    }

    private static void startDownloadTask(int pos) {
        if (sZipBeanList != null && pos < sZipBeanList.size()) {
            isDownloading = true;
            HotZipBean zipBean = sZipBeanList.get(pos);
            // An entry is downloaded only if it has a version and a URL and its index.html is not
            // already on disk; the version is also sent as a query parameter, e.g.
            // ".../a.zip?ver=5".
            boolean needDownload = !TextUtils.isEmpty(zipBean.getVer())
                    && !TextUtils.isEmpty(zipBean.getDownload_url()) && !checkZipExists(zipBean.getKey(), zipBean.getVer());
            if (needDownload) {
                new DownLoadHotZipTask(zipBean.getDownload_url() + "?ver=" + zipBean.getVer(), getDownloadDir(
                        zipBean.getKey(), zipBean.getVer()), pos, sCallback).execute();
            } else {
                // Entries that need no download are skipped by direct recursion, so one call may
                // pass over several entries before a task starts.
                startDownloadTask(pos + 1);
            }
        } else {
            // Past the end of the list, or with no list, the walk ends, and a later
            // downloadHotZips call may start a new one.
            isDownloading = false;
        }
    }

    private static void clearNoNeedZips(List<HotZipBean> newZips) {
        if (newZips == null) {
            // deleteZipAndFile only empties a folder, so the folder itself is deleted on the next
            // line.
            deleteZipAndFile(getHotZipDir());
            new File(getHotZipDir()).delete();
        } else {
            File hotZipDir = new File(getHotZipDir());
            File[] hotZips = hotZipDir.listFiles();
            if (hotZips != null) {
                for (File zip : hotZips) {
                    boolean needDelete = true;
                    for (HotZipBean zipBean : newZips) {
                        // Only key folders are compared with the new list; version folders inside
                        // a kept key are left as they are.
                        if (zipBean.getKey().equals(zip.getName())) {
                            needDelete = false;
                            break;
                        }
                    }
                    if (needDelete) {
                        deleteZipAndFile(zip);
                        zip.delete();
                    }
                }
            }
        }

    }

    private static boolean checkZipExists(String key, String ver) {
        String dir = getDownloadDir(key, ver);
        File index = new File(dir + File.separator + "index.html");
        if (index.exists()) {
            return true;
        } else {
            // A version folder without index.html is treated as a partial download and emptied, so
            // the next download starts in an empty folder.
            deleteZipAndFile(index.getParentFile());
            return false;
        }
    }

    public static String getHotZipDir() {
        // Uses the files directory rather than the cache directory, which the system does not
        // clear on its own when storage runs low.
        return AppEngine.getApplication().getFilesDir() + File.separator + DIR;
    }

    public static String getDownloadDir(String key, String ver) {
        return getHotZipDir() + File.separator + key + File.separator + ver;
    }

    public static String getKeyDir(String key) {
        return getHotZipDir() + File.separator + key;
    }

    /**
     * 只搜索文件，不下载
     *
     * @param key 唯一标示
     * @param ver 版本号
     * @return 本地文件地址，不存在时为null
     */
    public static String searchHotZipResourceNoDownload(String key, String ver) {
        String localUrl = null;
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(ver)) {
            return localUrl;
        }
        File indexFile = new File(getDownloadDir(key, ver) + File.separator + "index.html");
        if (indexFile.exists()) {
            localUrl = "file://" + indexFile.getAbsolutePath();
        }
        return localUrl;

    }

    /**
     * 搜索文件，如果文件不存在，则重新下载
     *
     * @param key 唯一标示
     * @param ver 版本号
     * @return 本地文件地址，不存在时为null
     */
    public static String searchHotZipResource(String key, String ver) {
        String localUrl = null;
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(ver)) {
            return localUrl;
        }
        File indexFile = new File(getDownloadDir(key, ver) + File.separator + "index.html");
        // When index.html is missing this call still returns null. A download starts only if the
        // version folder already exists, using the URL cached under "hot_zip" for the same key, so
        // the file can be found on a later call.
        if (indexFile.exists()) {
            localUrl = "file://" + indexFile.getAbsolutePath();
        } else {
            // 本地包不存在，重新下载
            File indexDir = indexFile.getParentFile();
            if (indexDir.exists()) {
                // 删除目录下残留的文件
                deleteZipAndFile(indexDir);
                List<HotZipBean> zipList = (List<HotZipBean>) CacheManager2.get("hot_zip");
                if (zipList != null) {
                    for (HotZipBean zipBean : zipList) {
                        if (key.equals(zipBean.getKey())) {
                            new DownLoadZipTask(zipBean.getDownload_url() + "?ver=" + ver, getDownloadDir(key, ver),
                                    null).execute();
                            break;
                        }
                    }
                }
            }
        }
        return localUrl;
    }

    /**
     * 按路径删除目录下的文件
     *
     * @param path 目录路径
     */
    public static void deleteZipAndFile(String path) {
        deleteZipAndFile(new File(path));
    }

    public static void deleteZipAndFile(File file) {
        // listFiles returns null for a missing path or a plain file, so nothing happens then;
        // otherwise only the folder's contents are removed, deepest first, and the folder itself
        // is kept.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteZipAndFile(f);
                }
                f.delete();
            }
        }
    }
}
