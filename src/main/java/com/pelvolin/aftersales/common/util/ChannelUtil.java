/*
 * Reads the app's channel name and channel id from the name of an entry under META-INF in the
 * installed APK and caches them in static fields. The APK is scanned lazily by the first
 * getChannel or getChannelId call. If no usable entry is found, the fields stay empty, the
 * caller's default is returned, and every later call scans the archive again.
 */
package com.pelvolin.aftersales.common.util;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.AppContextHolder;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {

    /**
     * Fallback for the no-argument getChannel; ConfigPrefs.getUtm uses DEFULT_ID as its default.
     */
    public static String DEFULT_CHANNEL = "apptest";
    public static String DEFULT_ID = "103524";
    private static String mChannel = "";
    private static String mChannelId = "";

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 获取渠道号
     */
    public static String getChannel() {
        return getChannel(DEFULT_CHANNEL);
    }

    /**
     * 获取渠道号
     */
    public static String getChannel(String value) {
        String channel = value;
        // An empty cache triggers a scan; the cache is filled for both channel and id together.
        if (!TextUtils.isEmpty(mChannel)) {
            channel = mChannel;
        } else {
            setChannelInfoFromApk("jpchannel");
            if (!TextUtils.isEmpty(mChannel)) {
                channel = mChannel;
            }
        }
        return channel;
    }

    /**
     * 获取渠道id
     */
    public static String getChannelId(String value) {
        String id = value;
        if (!TextUtils.isEmpty(mChannelId)) {
            id = mChannelId;
        } else {
            setChannelInfoFromApk("jpchannel");
            if (!TextUtils.isEmpty(mChannelId)) {
                id = mChannelId;
            }
        }
        return id;
    }

    /**
     * 解析自定义参数
     */
    private static void setChannelInfoFromApk(String channelType) {
        String ret = "";
        ZipFile zipfile = null;
        String sourceDir = AppContextHolder.getContext().getApplicationInfo().sourceDir;
        String key = "META-INF/" + channelType;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // The first entry whose name starts with the key wins. The name must hold at least
                // three '&'-separated parts: "META-INF/jpchannel&store&1000" gives channel "store"
                // and id "1000".
                if (entryName.startsWith(key)) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipfile != null) {
                    zipfile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 格式：jpchannel&xxxxxx&1000
        String[] split = ret.split("&");
        // An empty ret splits to one element, so the cache stays empty.
        if (split.length > 2) {
            mChannel = split[1];
            mChannelId = split[2];
        }
    }
}
