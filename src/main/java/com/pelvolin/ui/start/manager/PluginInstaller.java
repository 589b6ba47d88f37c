/*
 * Installs plugin APKs into the plugin framework from two sources, files bundled in assets and
 * files downloaded into app storage, and keeps that set in step with a server-supplied plugin
 * list. init waits for the plugin service connection, then install runs on a background task: it
 * wipes the plugin folder when the app version changes, copies assets, and picks for each package
 * the newest verified archive that beats the installed version. It then installs each one not on
 * the disabled list and removes the downloaded files. updatePlugin runs update, which downloads
 * newer enabled plugins, deletes disabled ones and stores the disabled list that the next install
 * reads.
 */
package com.pelvolin.ui.start.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.util.Pair;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.lib.ApiClient;
import com.pelvolin.lib.Logger;
import com.base.http.MyAsyncTask;
import com.pelvolin.lib.SharedPrefsHelper;
import com.pelvolin.ui.start.bean.PluginBean;
import com.pelvolin.util.BuildCons;
import com.pelvolin.util.SecurityChecker;
import com.pelvolin.util.Utils;
import com.morgoo.droidplugin.pm.PluginManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as a ServiceConnection by init only when the plugin service is not yet connected; the
 * connection callback then starts the install.
 */
public class PluginInstaller implements ServiceConnection {

    private static final String TAG = "PluginInstaller";
    private static final String PLUGIN_DIR = "pluginApk";
    /**
     * Copied assets live under files/pluginApk/assert and downloads under
     * files/pluginApk/download, so deleting pluginApk on a version change clears both.
     */
    private static final String ASSERT_PLUGIN_DIR = PLUGIN_DIR + File.separator + "assert";
    private static final String DOWNLOAD_PLUGIN_DIR = PLUGIN_DIR + File.separator + "download";

    private static PluginInstaller instance = new PluginInstaller();

    /**
     * Set by init; install, update and the security checker all read it, so init must run before
     * them.
     */
    private Context context;
    /**
     * Assigned only in install; download builds its paths from it, so update expects an earlier
     * install to have run.
     */
    private File downloadPluginDir;
    /**
     * Created lazily by getSecurityChecker, using the context set by init.
     */
    private SecurityChecker mSecurityChecker;

    private PluginInstaller() {
    }

    public static PluginInstaller getInstance() {
        return instance;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Fires once the plugin service is up after init registered this connection, and runs the
        // install at that point.
        start();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    public void init() {
        // Outside plugin mode nothing is registered or installed.
        if (BuildCons.PLUGIN_MODE) {
            Logger.info(TAG, "init");
            context = AppContextHolder.getContext();
            // If the service is already connected no callback would arrive, so install starts at
            // once; otherwise it waits for onServiceConnected.
            if (PluginManager.getInstance().isConnected()) {
                start();
            } else {
                PluginManager.getInstance().addServiceConnection(this);
            }
        }
    }

    private void start() {
        new MyAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                install();
                return null;
            }
        }.execute();
    }

    final void install() {

        Logger.info(TAG, "install");

        // 比较app版本
        String newVersion = Utils.getInstance().getVerName(context);
        String oldAppVersion = SharedPrefsHelper.get("PLUGIN_APP_VERSION");
        // A null stored version, as on first run, also counts as changed. copyAsset skips files
        // that already exist, so this wipe is what lets a new app build replace its bundled plugin
        // copies.
        if (!newVersion.equalsIgnoreCase(oldAppVersion)) {
            Logger.info(TAG, "install# appVersion changed, oldAppVersion=" + oldAppVersion + ", newVersion=" + newVersion);
            // 版本变更,删除历史安装的数据,避免占用空间
            deleteFile(new File(context.getFilesDir(), PLUGIN_DIR));
            SharedPrefsHelper.put("PLUGIN_APP_VERSION", newVersion);
        }

        // 创建目录
        File aPath = new File(context.getFilesDir(), ASSERT_PLUGIN_DIR);
        // Failing to create either folder aborts the whole install.
        if (!mkdirs(aPath))
            return;
        downloadPluginDir = new File(context.getFilesDir(), DOWNLOAD_PLUGIN_DIR);
        if (!mkdirs(downloadPluginDir))
            return;

        try {

            // 加载插件
            HashMap<String, Pair<PackageInfo, String>> resolves = new HashMap<>();

            // 先加载assets目录下插件
            String[] assetPlugins = context.getAssets().list(PLUGIN_DIR);
            Logger.info(TAG, "install# assetPlugins=" + Arrays.toString(assetPlugins));
            // A failed copy skips only that asset and the loop goes on.
            for (String assetPlugin : assetPlugins) {
                try {
                    String path = copyAsset(context, PLUGIN_DIR, assetPlugin, aPath);
                    loadPackageInfo(path, resolves);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // 再加载安装插件下载目录
            String[] downloadPlugins = downloadPluginDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(".apk");
                }
            });
            Logger.info(TAG, "install# downloadPlugins=" + Arrays.toString(downloadPlugins));
            for (String downloadPlugin : downloadPlugins) {
                String path = downloadPluginDir.getPath() + File.separator + downloadPlugin;
                // A false result also covers an archive that is not newer than the installed or
                // already chosen version. For example, with installed versionCode 5, a downloaded
                // file with versionCode 5 is deleted here.
                if (!loadPackageInfo(path, resolves)) {
                    // 如果加载失败,则删除该插件
                    deleteFile(path);
                }
            }

            // 过滤不可用的plugin
            String disablePackages = SharedPrefsHelper.getOrDefault("PLUGIN_DISABLE_PACKAGES", "");
            Logger.info(TAG, "install# disablePackages=" + disablePackages);

            // 安装插件
            for (Pair<PackageInfo, String> resolve : resolves.values()) {
                try {
                    // Matching is a whole-entry test against the ';'-joined list written by
                    // update(). A disabled package is not installed, but its downloaded file is
                    // still removed below.
                    if (!(";" + disablePackages).contains(";" + resolve.first.packageName + ";")) {
                        Logger.info(TAG, "install# start=" + resolve.first + ", apkPath=" + resolve.second);
                        int flag = 0;
                        // flag stays 0 for a new package and becomes 2 when the plugin manager
                        // already has a package of that name.
                        if (PluginManager.getInstance().getPackageInfo(resolve.first.packageName, 1) != null) {
                            flag = 2;
                        }
                        int ret = PluginManager.getInstance().installPackage(resolve.second, flag);
                        // Only the return value -100001 is logged as failure.
                        Logger.info(TAG, "install# result=" + (ret == -100001 ? "fail" : "success") + ", " + resolve.first + ", apkPath=" + resolve.second);
                    }
                    // Only files under the download folder are removed after the attempt; copied
                    // assets stay so they need not be copied again.
                    if (resolve.second.startsWith(downloadPluginDir.getPath())) {
                        // 删除下载目录中的插件
                        deleteFile(resolve.second);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the archive parses, is newer than both the installed plugin and any
     * candidate already in resolves, and passes the apk check. Parse failures, failed checks and
     * exceptions also delete the file; for an asset this removes its copy until a later install
     * copies it again.
     */
    private boolean loadPackageInfo(String path, HashMap<String, Pair<PackageInfo, String>> resolves) {

        boolean result = false;

        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 1);
            if (info == null) {
                deleteFile(path);
                Logger.info(TAG, "loadPackageInfo# getPackageArchiveInfo fail:" + path);
                return false;
            }

            PackageInfo installedInfo = PluginManager.getInstance().getPackageInfo(info.packageName, 1);
            // Example: installed 3, asset 4, download 6. The asset is put in first, then the
            // download replaces it because 4 < 6.
            if (installedInfo == null || installedInfo.versionCode < info.versionCode) {
                // 待安装versionCode大于已安装versionCode
                Pair<PackageInfo, String> resolve = resolves.get(info.packageName);
                if (resolve == null || resolve.first.versionCode < info.versionCode) {
                    // 待安装versionCode大于临时versionCode
                    if (getSecurityChecker().verifyApk(new File(path))) {
                        Logger.info(TAG, "loadPackageInfo# PackageInfo=" + info + ", path=" + path);
                        resolves.put(info.packageName, new Pair<>(info, path));
                        result = true;
                    } else {
                        deleteFile(path);
                        Logger.info(TAG, "loadPackageInfo# security check fail:" + path);
                        result = false;
                    }
                }
            }
        } catch (Throwable e) {
            Logger.logException(TAG, "loadPackageInfo# load fail:" + path, e);
            deleteFile(path);
        }

        return result;
    }

    /**
     * Runs update on a background task, and only in plugin mode.
     */
    public void updatePlugin(final List<PluginBean> list) {

        if (BuildCons.PLUGIN_MODE) {

            new MyAsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    update(list);
                    return null;
                }
            }.execute();
        }
    }

    /**
     * 更新/删除/安装
     */
    final void update(List<PluginBean> list) {

        // Collects each disabled package as "name;", e.g. "a.b;c.d;", which is the format install
        // searches with a leading ';'.
        String disablePackages = "";
        for (PluginBean plugin : list) {
            try {

                Logger.debug(TAG, "update# plugin=" + plugin);

                PackageInfo info = PluginManager.getInstance().getPackageInfo(plugin.getPackage_name(), 1);
                // getEnable and getVersion are parsed as integers. A value that fails to parse
                // throws and skips just that plugin, which is then also left out of the disabled
                // list.
                if (Integer.parseInt(plugin.getEnable()) == 1) {
                    if (info == null || info.versionCode < Integer.parseInt(plugin.getVersion())) {
                        Logger.debug(TAG, "update# install&update plugin=" + plugin);
                        download(plugin);
                    } else {
                        Logger.debug(TAG, "update# not update plugin=" + plugin);
                    }
                } else {
                    // A disabled plugin is removed from the plugin manager if present and is
                    // always added to the list, so install will not reinstall it from a file on
                    // disk.
                    if (info != null) {
                        Logger.debug(TAG, "update# delete plugin=" + plugin);
                        PluginManager.getInstance().deletePackage(plugin.getPackage_name(), 0);
                    }
                    disablePackages += plugin.getPackage_name() + ";";
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // 缓存过滤不可用的plugin
        Logger.debug(TAG, "update# disablePackages=" + disablePackages);
        // Overwrites the previous list, so a plugin that is re-enabled or absent from this list is
        // no longer filtered.
        SharedPrefsHelper.put("PLUGIN_DISABLE_PACKAGES", disablePackages);
    }

    private void download(PluginBean plugin) {
        // Example: name "news" and version "7" give news_7.apk and news_7.apk.temp in the download
        // folder.
        String fileName = plugin.getName() + "_" + plugin.getVersion() + ".apk";
        File dest = new File(downloadPluginDir, fileName);
        // 临时文件名
        File temp = new File(downloadPluginDir, fileName + ".temp");
        // Rejects names whose canonical parent is not the download folder, such as a name
        // containing a path separator or "..".
        if (!isDirectChild(downloadPluginDir, dest) || !isDirectChild(downloadPluginDir, temp)) {
            Logger.info(TAG, "download# invalid plugin file name, plugin=" + plugin);
            return;
        }
        if (!dest.exists()) { // avoid duplicate download
            Logger.debug(TAG, "download# start download plugin=" + plugin);
            ApiClient client = new ApiClient(plugin.getUrl());
            // Downloading to the .temp name keeps a partial file out of install, whose filter
            // accepts only names ending in ".apk", and the rename publishes it. A failed rename
            // leaves the temp file in place.
            if (client.download(null, temp.getAbsolutePath())) {
                boolean success = temp.renameTo(dest);
                Logger.info(TAG, "download# plugin download is " + success + ", path=" + dest);
            } else {
                Logger.info(TAG, "download# plugin download fail, path=" + dest);
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links, so a file counts only when it sits directly
     * in dir; any IOException counts as not a child.
     */
    private static boolean isDirectChild(File dir, File file) {
        try {
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(dir.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean deleteFile(String path) {
        return deleteFile(new File(path));
    }

    /**
     * Deletes children depth first because a directory must be empty before delete succeeds. A
     * missing path counts as success, and the result reflects only the top-level delete.
     */
    private static boolean deleteFile(File path) {
        boolean ret = false;
        if (!path.exists()) {
            ret = true;
        } else {
            if (path.isDirectory()) {
                File[] files = path.listFiles();
                for (File file : files) {
                    deleteFile(file);
                }
            }
            ret = path.delete(); // 删除文件
        }
        return ret;
    }

    private boolean mkdirs(File file) {
        boolean result = true;
        // An existing path counts as success even if it is a file rather than a directory.
        if (file.exists() || file.mkdirs()) {
        } else {
            result = false;
            Logger.error(TAG, "mkdirs# dir create error:" + file);
        }
        return result;
    }

    /**
     * Copies only when the destination is missing and returns its absolute path either way, so an
     * existing copy is reused without checking its content.
     */
    private static String copyAsset(Context context, String srcPath, String fileName, File destDir) throws IOException {
        File destFile = new File(destDir, fileName);
        if (!destFile.exists()) {
            InputStream is = context.getAssets().open(srcPath + File.separator + fileName);
            try {
                OutputStream os = new FileOutputStream(destFile);
                try {
                    copyFile(is, os);
                } finally {
                    os.close();
                }
            } finally {
                is.close();
            }
        }
        return destFile.getAbsolutePath();
    }

    private static void copyFile(InputStream is, OutputStream os) throws IOException {
        // Streams through a 20 KB buffer until read returns -1; neither stream is closed here.
        byte[] bytes = new byte[1024 * 20];
        int len;
        while ((len = is.read(bytes)) != -1) {
            os.write(bytes, 0, len);
        }
    }

    /**
     * Created on first use and reused for every later check.
     */
    private SecurityChecker getSecurityChecker() {
        if (mSecurityChecker == null) {
            mSecurityChecker = new SecurityChecker(context);
        }
        return mSecurityChecker;
    }
}
