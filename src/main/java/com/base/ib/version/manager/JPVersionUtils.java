package com.base.ib.version.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.base.http.LogUtils;
import com.base.http.utils.ToastUtil;

import java.io.File;

/**
 * Hands a downloaded apk to the system installer.
 */
public class JPVersionUtils {

    private static final String TAG = "JPVersionUtils";
    /** Authority of the app's FileProvider (manifest) that shares the apk folder. */
    public static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

    private JPVersionUtils() {
    }

    /**
     * Opens the installer for <apk folder>/<apkName>.apk. Returns false when the file is missing
     * or no installer answers.
     */
    public static boolean installApk(Context context, String apkName) {
        File apk = new File(JPUpdateVersionManager.getManager().getApkPath(), apkName + ".apk");
        if (!apk.exists()) {
            LogUtils.logWarning(TAG, "installApk# missing " + apk.getAbsolutePath());
            ToastUtil.showShortToast("安装包不存在，请重新下载");
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(getApkUri(context, apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtils.logError(TAG, "installApk# no installer", e);
            return false;
        }
    }

    /**
     * A content uri from the app's FileProvider on Android 7 and later, a file uri before, or when
     * no provider is declared.
     */
    static Uri getApkUri(Context context, File apk) {
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                return FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, apk);
            } catch (IllegalArgumentException e) {
                LogUtils.logWarning(TAG, "no FileProvider for " + apk.getParent());
            }
        }
        return Uri.fromFile(apk);
    }
}
