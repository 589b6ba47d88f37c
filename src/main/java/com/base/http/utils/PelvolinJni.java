package com.base.http.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.base.http.AppEngine;
import com.base.ib.config.DebugConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds two keys obtained through native code in pelvolin_jni. Each is fetched once and cached in a
 * static field for the life of the process.
 */
public final class PelvolinJni {
    //外发环境签名
    private static String keySign;
    private static String statisticalKey;

    static {
        try {
            System.loadLibrary("pelvolin_jni");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // When System.loadLibrary fails, the copy of the library shipped in assets is loaded
            // instead. Failures there are only logged.
            extractAndLoadLibrary(AppEngine.getApplication());
        }
    }

    private static native String getKeySign(Context applicationContext);
    private static native String getStatisticalKey(Context applicationContext);

    public static String getSignKey() {
        try {
            // null means the key has not been fetched yet. "" is cached as well, so a debuggable
            // build without DEBUG never retries the native call.
            if (keySign == null) {
                //非DEBUG配置下的可调试包不读取签名
                if (DebugConfig.isDebug || (AppEngine.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                    keySign = getKeySign(AppEngine.getApplication());
                } else {
                    keySign = "";
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            keySign = "";
        }
        return keySign;
    }


    public static String loadStatisticalKey() {
        try {
            if (statisticalKey == null) {
                //非DEBUG配置下的可调试包不读取签名
                if (DebugConfig.isDebug || (AppEngine.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                    statisticalKey = getStatisticalKey(AppEngine.getApplication());
                } else {
                    statisticalKey = "";
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            statisticalKey = "";
        }
        return statisticalKey;
    }

    /** The signing key (getSignKey) under the name the request layers use. */
    public static String a() {
        return getSignKey();
    }

    /** The statistics key (loadStatisticalKey) under the name the statistics use. */
    public static String b() {
        return loadStatisticalKey();
    }

    /**
     * Fetches the signing key ahead of the first request.
     */
    public static void loadKeySign() {
        getSignKey();
    }

    /**
     * 从assets复制libjuanpi_jni.so到应用私有的libs目录并加载
     */
    private static void extractAndLoadLibrary(Context context) {
        try {
            String filesDir = context.getDir("libs", Context.MODE_PRIVATE).getAbsolutePath();
            String libjpxjni = filesDir + "/libjuanpi_jni.so";
            if (!new File(libjpxjni).exists()) {
                // The asset is copied only when no file exists at the target path. It is written to a
                // temporary file and moved into place once complete. A file already there is loaded as it is.
                File tmp = new File(libjpxjni + ".tmp");
                InputStream is = context.getAssets().open("armeabi/libjuanpi_jni.so");
                try {
                    copyStream(is, new FileOutputStream(tmp));
                } finally {
                    is.close();
                }
                tmp.renameTo(new File(libjpxjni));
            }
            System.load(libjpxjni);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void copyStream(InputStream is, FileOutputStream os) throws IOException {
        byte[] buffer = new byte[1444];
        int count = 0;
        int n = 0;
        try {
            while ((n = is.read(buffer)) != -1) {
                count += n;
                System.out.println(count);
                os.write(buffer, 0, n);
            }
            os.flush();
        } finally {
            os.close();
        }
    }
}
