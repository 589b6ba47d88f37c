package com.pelvolin.im.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.pelvolin.lib.AppContextHolder;

import java.security.MessageDigest;
import java.util.Collection;

/**
 * The module's small helpers: screen and unit sizes, app facts for the request parameters, the
 * request signature digest and toasts.
 */
public class CommonUtil {

    private static CommonUtil instance;

    public static synchronized CommonUtil getInstance() {
        if (instance == null) {
            instance = new CommonUtil();
        }
        return instance;
    }

    public boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** The app's version name, "" when the package is unknown. */
    public String getBuildVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    /** The platform the requests name: this module runs on Android only. */
    public String getPlatform(Context context) {
        return "android";
    }

    /** The host app's id (the bean's channel), stored by IMMainActivity. */
    public String getJpId(Context context) {
        return AppConfig.getInstance(context).getChannel();
    }

    /** The feature switches the host passed on, "" when none. */
    public String getToSwitch(Context context) {
        return AppConfig.getInstance(context).getToSwitch();
    }

    /** The A/B bucket of an id: the last hex digit of its MD5, "" for an empty id. */
    public static String encodeAbAttr(String id) {
        if (id == null || id.length() == 0) {
            return "";
        }
        String md5 = getInstance().encrypt(id);
        return md5.substring(md5.length() - 1);
    }

    /** The lower-case hex MD5 of the text (the request signature's digest). */
    public String encrypt(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public void showToast(String text) {
        Context context = AppContextHolder.getContext();
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
