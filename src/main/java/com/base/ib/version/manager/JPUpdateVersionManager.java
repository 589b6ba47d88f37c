/*
 * Decides how an app update is delivered after a server version check. checkVersion sends a
 * request through the registered UpdateVersionInterface or through VersionCheckManager, and its
 * callback picks one path: forced update, the interface's TMUpdate, a download through
 * DownloadService, an update dialog, or a silent background download. Most paths first ask
 * canDirectlyInstallAPK whether a downloaded APK for that version is already valid, and it deletes
 * one that is not newer or is signed differently. No request is sent until an interface is
 * registered, and that interface also supplies the APK folder and the exit hooks.
 */
package com.base.ib.version.manager;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.LogUtils;
import com.base.http.PreferenceUtils;
import com.base.ib.callback.BaseCallback;
import com.base.ib.config.AppConfig;
import com.base.http.utils.NetworkUtil;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.MiscUtils;
import com.base.ib.version.bean.AppVersionBean;
import com.base.ib.version.download.DownloadService;
import com.base.ib.version.download.DownloadTask;
import com.base.ib.version.download.SilentDownloadTask;
import com.base.ib.version.gui.JPVersionDialogActivity;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

public class JPUpdateVersionManager {

    public static final String UPDATE_STATE_PF_KEY = "update_state_key";

    public static final String EVENT_EXIT_APP = "event_exit_app";

    /**
     * Created eagerly when the class loads; getManager always returns this one instance, so its
     * fields are shared by every caller.
     */
    private static JPUpdateVersionManager sManager = new JPUpdateVersionManager();

    private UpdateVersionInterface updateVersionInterface;

    private BaseCallback mCallback;

    /**
     * Handle to the version-check request in flight, kept so that a new check or clearData can
     * cancel it.
     */
    private MyAsyncTask mTask;

    /**
     * The silent download thread, kept so that a second silent download is refused while this one
     * is still alive.
     */
    private DownloadTask mOtherDownloadTask;

    /**
     * Copy of the latest check's manual flag, read by TMUpdate's fallback, which does not receive
     * the flag as a parameter.
     */
    private boolean isManual;

    private static final String TAG = "JPUpdateVersionManager";

    private JPUpdateVersionManager() {
    }

    public static JPUpdateVersionManager getManager() {
        return sManager;
    }

    public void registUpdateVerisonInterface(UpdateVersionInterface updateVersionInterface) {
        this.updateVersionInterface = updateVersionInterface;
    }

    /**
     * Cancels any request and drops the callback; the registered interface and any running silent
     * download are left alone.
     */
    public void clearData(){
        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
        }

        mCallback = null;
    }

    public void forceExit(){
        if(updateVersionInterface!=null){
            updateVersionInterface.forceExit();
        }
    }

    public void exit(){
        if(updateVersionInterface!=null){
            updateVersionInterface.exit();
        }
    }

    /**
     * Returns an empty string when no interface is registered.
     */
    public String getApkPath() {
        return updateVersionInterface != null ? updateVersionInterface.getApkPath() : "";
    }

    /**
     * True only for channels starting with either of the two prefixes, and only while the
     * preference setting_channel_update is 1, which is its default.
     */
    public boolean isTMSelfUpdate() {
        return (AppConfig.channel.startsWith("jiukuaiyouFlavor101218") || AppConfig.channel.startsWith("juanpiFlavor101218"))
                && 1 == PreferenceUtils.getIntWithDefault("setting_channel_update", 1);
    }

    public void checkVersion() {
        checkVersion(false);
    }

    public void checkVersionManual() {
        checkVersion(true);
    }

    private void checkVersion(final boolean isManual) {
        LogUtils.logWarning(TAG, "Version# check");
        // A request that has not yet FINISHED is cancelled and replaced, so at most one check is
        // tracked at a time.
        if (mTask != null && !MyAsyncTask.Status.FINISHED.equals(mTask.getStatus())) {
            mTask.cancel();
            mTask = null;
        }

        this.isManual = isManual;
        // The callback captures this call's isManual; responses whose code is not "1000" are
        // ignored.
        mCallback = new BaseCallback() {
            @Override
            public void handleResponse(String tag, MapBean result) {
                if ("1000".equals(result.getCode())) {
                    int status = result.getInt("status");
                    // The status is saved to preferences under UPDATE_STATE_PF_KEY on every
                    // accepted response, whatever its value.
                    PreferenceUtils.saveInt(UPDATE_STATE_PF_KEY, status);
                    if (status == 1) {
                        AppVersionBean appVersionBean = (AppVersionBean) result.getOfType("info");
                        // A manual check ignores pop_switch, so the user gets a result even when
                        // pop_switch is not 1.
                        if (appVersionBean.getPop_switch() == 1 || isManual) {
                            createAppFilePath();

                            int netState = NetworkUtil.getNetworkType();

                            // Branches are tried in order: force 1, then the TM self-update
                            // channel, then network type 4 with auto_update_app on (default true),
                            // then a dialog when update is 1 or the check is manual, else a silent
                            // download when silentdown is 1 on network type 4. Example: force 0, a
                            // non-TM channel, type 4, auto update turned off, update 0 and
                            // silentdown 1 reach the silent download.
                            if (appVersionBean.getForce() == 1) {
                                LogUtils.logWarning(TAG, "Version# force update");
                                forceUpdate(appVersionBean);
                            } else if (isTMSelfUpdate()) {
                                LogUtils.logWarning(TAG, "Version# TM update");
                                TMUpdate(appVersionBean, netState);
                            } else if (netState == 4 && PreferenceUtils.getBooleanWithDefault("auto_update_app", true)) {
                                if (isManual) {
                                    ToastUtil.showShortToast("正在为你下载新版本");
                                }
                                LogUtils.logWarning(TAG, "Version# wifi auto update");
                                wifiAutoUpdateWithNotification(appVersionBean);
                            } else {
                                if (appVersionBean.getUpdate() == 1 || isManual) {
                                    LogUtils.logWarning(TAG, "Version# dialog update");
                                    dialogUpdateWitchNotification(appVersionBean);
                                } else {
                                    if (appVersionBean.getSilentdown() == 1) {
                                        if (netState == 4) {
                                            LogUtils.logWarning(TAG, "Version# wifi silent update");
                                            wifiSlientUpdate(appVersionBean);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // A manual check tells the user with a toast; an automatic one only logs.
                        if (isManual) {
                            ToastUtil.showShortToast("当前为最新版本");
                        } else {
                            LogUtils.logWarning(TAG, "Version# no need update version");
                        }
                    }
                }
            }
        };

        // Without a registered interface no request is sent and the callback never runs.
        if (updateVersionInterface != null) {
            if (updateVersionInterface.isExecuteExternalVersionCheckRequest()) {
                mTask = updateVersionInterface.executeExternalVersionCheckRequest(mCallback);
            } else {
                String checkURL = updateVersionInterface.getCheckUpdateUrl();
                Map<String, String> map = updateVersionInterface.getParams();
                mTask = VersionCheckManager.requestVersionCheck(mCallback, checkURL, map);
            }
        }
    }

    /**
     * mkdirs creates the APK folder and any missing parents before a download may need it.
     */
    private void createAppFilePath(){
        File file = new File(getApkPath());
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * A forced update installs an existing valid APK through a forced install dialog; otherwise it
     * opens the forced update dialog, whose button starts a download.
     */
    private void forceUpdate(AppVersionBean appVersionBean) {
        if (canDirectlyInstallAPK(appVersionBean.getVersion(), getDownloadAppFileName(appVersionBean.getVersion()))) {
            directlyInstallApkWithDialog(true, getDownloadAppFileName(appVersionBean.getVersion()));
        } else {
            JPVersionDialogActivity.startVersionDialogActivityForUpdate(true, appVersionBean);
        }
    }

    /**
     * If the interface's TMUpdate throws, this falls back like the main flow: a download through
     * the service on network type 4 with auto update on, or else a dialog when update is 1 or the
     * last check was manual.
     */
    private void TMUpdate(AppVersionBean appVersionBean, int netState) {
        try {
            if (updateVersionInterface != null) {
                updateVersionInterface.TMUpdate();
            }
            LogUtils.logWarning(TAG, "Version# yingyongbao update");
        } catch (Exception e) {
            LogUtils.logDebug(TAG, e.getMessage());
            if (netState == 4 && PreferenceUtils.getBooleanWithDefault("auto_update_app", true)) {
                LogUtils.logWarning(TAG, "Version# TM update fail and use wifi auto update");
                wifiAutoUpdateWithNotification(appVersionBean);
            } else {
                if (appVersionBean.getUpdate() == 1 || isManual) {
                    LogUtils.logWarning(TAG, "Version# TM update fail and use dialog update");
                    dialogUpdateWitchNotification(appVersionBean);
                }
            }
        }
    }

    /**
     * Downloads through DownloadService only when no valid APK for this version is already on
     * disk.
     */
    private void wifiAutoUpdateWithNotification(AppVersionBean appVersionBean) {
        if (canDirectlyInstallAPK(appVersionBean.getVersion(), getDownloadAppFileName(appVersionBean.getVersion()))) {
            directlyInstallApkWithDialog(false, getDownloadAppFileName(appVersionBean.getVersion()));
        } else {
            brokenAndContinueDownloadWithNotification(appVersionBean.getLink(), appVersionBean.getVersion());
        }
    }

    private void dialogUpdateWitchNotification(AppVersionBean appVersionBean) {
        if (canDirectlyInstallAPK(appVersionBean.getVersion(), getDownloadAppFileName(appVersionBean.getVersion()))) {
            directlyInstallApkWithDialog(false, getDownloadAppFileName(appVersionBean.getVersion()));
        } else {
            JPVersionDialogActivity.startVersionDialogActivityForUpdate(false, appVersionBean);
        }
    }

    /**
     * DownloadTask is a Thread here, and a TERMINATED thread cannot be restarted, so a new task is
     * built for each silent download.
     */
    private void wifiSlientUpdate(AppVersionBean appVersionBean) {
        if (mOtherDownloadTask != null && mOtherDownloadTask.getState() != Thread.State.TERMINATED) {
            ToastUtil.showShortToast("正在下载中...");
        } else {
            mOtherDownloadTask = new SilentDownloadTask(appVersionBean.getLink(),
                    getDownloadAppFileName(appVersionBean.getVersion()),
                    appVersionBean);
            mOtherDownloadTask.start();
        }
    }

    /**
     * Returns true only for a file named after the version that parses as this app's package, with
     * a matching versionName, a higher versionCode and the same signatures. Example: a running
     * code of 120 and an archive code of 121 with equal signatures give true; an archive code of
     * 120, or a running code of -1, deletes the file and gives false. A different package or
     * version name returns false and keeps the file.
     */
    public boolean canDirectlyInstallAPK(String targetVersion, String apkName) {
        boolean isInstalled = false;
        File file = new File(getApkPath(), apkName + ".apk");
        if (file.exists() && file.getName().endsWith(".apk")) {
            String apkPath = file.getAbsolutePath();
            try {
                PackageInfo packageInfo = AppEngine.getApplication().getPackageManager()
                        .getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
                String name = packageInfo.packageName;
                String versionName = packageInfo.versionName;
                int versionCode = packageInfo.versionCode;
                if (AppEngine.getApplication().getPackageName().equals(name)
                        && targetVersion.equals(versionName)) {
                    int currentCode = MiscUtils.getVersionCode();
                    if (currentCode != -1 && versionCode > currentCode) {
                        if (hasSameSignatures(packageInfo)) {
                            LogUtils.logWarning(TAG, "Version# INSTATLLED_UPDATE versionCode=" + versionCode);
                            isInstalled = true;
                        } else {
                            LogUtils.logWarning(TAG, "Version# signature mismatch");
                            deleteErrorFile(apkName);
                            isInstalled = false;
                        }
                    } else {
                        //版本低于当前版本不安装
                        LogUtils.logWarning(TAG, "Version# 版本低于当前版本不安装");
                        deleteErrorFile(apkName);
                        isInstalled = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isInstalled;
    }

    /**
     * Compares the signatures as sets, so order and repeats don't matter; a missing or empty array
     * on either side counts as a mismatch. It throws NameNotFoundException if the running package
     * can't be looked up, which the caller catches.
     */
    private boolean hasSameSignatures(PackageInfo archiveInfo) throws PackageManager.NameNotFoundException {
        Signature[] installed = AppEngine.getApplication().getPackageManager()
                .getPackageInfo(AppEngine.getApplication().getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        Signature[] archive = archiveInfo.signatures;
        if (installed == null || archive == null || installed.length == 0 || archive.length == 0) {
            return false;
        }
        return new HashSet<>(Arrays.asList(installed)).equals(new HashSet<>(Arrays.asList(archive)));
    }

    /**
     * Only opens the install dialog activity, with isForce choosing the forced install action; the
     * file is expected in the APK folder as fileName plus ".apk".
     */
    public void directlyInstallApkWithDialog(boolean isForce, String fileName) {
        JPVersionDialogActivity.startVersionDialogActivityForInstall(isForce, fileName);
    }

    /**
     * Takes the name without ".apk", as built by getDownloadAppFileName, and does nothing if the
     * file is absent.
     */
    public void deleteErrorFile(String apkName) {
        File deleteFile = new File(getApkPath(), apkName + ".apk");
        if (deleteFile.exists()) {
            deleteFile.delete();
        }
    }

    /**
     * Hands the folder, file name, link and version to DownloadService as extras; the file name is
     * rebuilt from the version, so it matches what canDirectlyInstallAPK checks.
     */
    public void brokenAndContinueDownloadWithNotification(String downloadUrl, String version) {
        Intent downloadIntent = new Intent(AppEngine.getApplication(), DownloadService.class);
        downloadIntent.putExtra("filePath", getApkPath());
        downloadIntent.putExtra("fileName", getDownloadAppFileName(version));
        downloadIntent.putExtra("link", downloadUrl);
        downloadIntent.putExtra("version", version);
        AppEngine.getApplication().startService(downloadIntent);
    }

    /**
     * Example: app name A and version 3.2 give "A_3.2_", which is stored on disk as "A_3.2_.apk".
     */
    public String getDownloadAppFileName(String version) {
        return MiscUtils.getAppName() + "_" + version + "_";
    }

    /**
     * Supplied by the host app through registUpdateVerisonInterface; checkVersion uses its request
     * methods, and the manager also calls getApkPath, exit, forceExit and TMUpdate on it.
     */
    public interface UpdateVersionInterface {
        // 是否将检查，网络，用户偏好等放在自己自定义的请求中
        boolean isExecuteExternalVersionCheckRequest();

        MyAsyncTask executeExternalVersionCheckRequest(BaseCallback callback);

        String getCheckUpdateUrl();//得到更新路径

        Map<String, String> getParams();

        void forceExit();

        String getApkPath();

        void exit();

        void TMUpdate();
    }
}
