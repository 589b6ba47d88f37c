/*
 * Resolves the app's channel name and channel id, each through three tiers: the static fields,
 * then the private "chaneUtils" preferences, then the name of an entry under META-INF in the
 * installed APK. Either getter starts the APK scan only when both earlier tiers are empty. A
 * successful scan fills and saves both values, so one scan serves both getters. Class setup clears
 * the saved values after an upgrade, so the new APK is read again.
 */
package com.pelvolin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.AppContextHolder;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {
    private static String mChannel = "";
    private static String mChannelId = "";
    public static String DEFULT_CHANNEL = "apptest";
    public static String DEFULT_ID = "103524";

    /**
     * Built during class setup, so AppContextHolder.getContext() must already return a context
     * when ChannelUtil is first touched.
     */
    private final static SharedPreferences sharedPreferences = AppContextHolder.getContext().getSharedPreferences("chaneUtils", Context.MODE_PRIVATE);

    static {
        // Cached channel info is dropped after an app upgrade
        int preVerCode = JPApiPrefs.getInstance(AppContextHolder.getContext()).getPreVerCode();
        // Example: a previous code of 91 with a current code of 92 clears the file; 0, taken as no
        // record, or an equal code keeps it.
        if (preVerCode != 0 && preVerCode < Utils.getInstance().getVerCode(AppContextHolder.getContext())) {
            sharedPreferences.edit().clear().apply();
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static String getChannel() {
        return getChannel(DEFULT_CHANNEL);
    }

    /**
     * The default comes back only when all three tiers give an empty name, and the default itself
     * is never cached.
     */
    public static String getChannel(String defualt) {
        String str = defualt;

        if (!TextUtils.isEmpty(mChannel)) {
            str = mChannel;
        } else {
            String saved = sharedPreferences.getString("mChannel", "");
            if (!TextUtils.isEmpty(saved)) {
                mChannel = saved;
                str = mChannel;
            } else {
                setChannelInfoFromApk("jpchannel");
                if (!TextUtils.isEmpty(mChannel)) {
                    str = mChannel;
                }
            }
        }
        return str;
    }

    public static String getChannelId(String defualt) {
        String str = defualt;
        if (!TextUtils.isEmpty(mChannelId)) {
            str = mChannelId;
        } else {
            String saved = sharedPreferences.getString("mChannelId", "");
            if (!TextUtils.isEmpty(saved)) {
                mChannelId = saved;
                str = mChannelId;
            } else {
                setChannelInfoFromApk("jpchannel");
                if (!TextUtils.isEmpty(mChannelId)) {
                    str = mChannelId;
                }
            }
        }
        return str;
    }

    // Reads "META-INF/<channel>&<channel name>&<channel id>" entry from the installed APK
    private static void setChannelInfoFromApk(final String channel) {
        String sourceDir = AppContextHolder.getContext().getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        final String keyString = "META-INF/" + channel;
        String middleString = "";
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // Prefix match: the first entry in zip order whose name starts with the key wins.
                if (entryName.startsWith(keyString)) {
                    middleString = entryName;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Example: "META-INF/jpchannel&store&123" splits into three parts, giving channel "store"
        // and id "123"; an empty or shorter name yields fewer parts and leaves both fields as they
        // were.
        String[] infos = middleString.split("&");
        if (infos.length > 2) {
            mChannel = infos[1];
            mChannelId = infos[2];

            // Saved so that later process starts skip the scan until the upgrade check clears the
            // file.
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("mChannel", mChannel);
            editor.putString("mChannelId", mChannelId);
            editor.apply();
        }
    }
}
