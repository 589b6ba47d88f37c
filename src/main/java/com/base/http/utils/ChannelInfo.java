package com.base.http.utils;

import com.base.ib.statist.SessionManager;

/**
 * The distribution channel of this build (the Application sets it on start) and the values that
 * identify the install to the server.
 */
public class ChannelInfo {

    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_CHANNEL_ID = "channel_id";
    public static final String KEY_DEVICE_ID = "device_id";

    /** The market's name, e.g. "TencentMarket". */
    public static String channelName = "";
    /** The channel's code, e.g. "101218". */
    public static String channelCode = "";

    public static String getChannel() {
        return channelName;
    }

    public static String getChannelId() {
        return channelCode;
    }

    /**
     * The value under key: the channel name, the channel code, or the device id (created and kept
     * on first use); null for another key.
     */
    public static String getValue(String key) {
        if (KEY_CHANNEL.equals(key)) {
            return channelName;
        } else if (KEY_CHANNEL_ID.equals(key)) {
            return channelCode;
        } else if (KEY_DEVICE_ID.equals(key)) {
            return SessionManager.getInstance().getDeviceId();
        }
        return null;
    }
}
