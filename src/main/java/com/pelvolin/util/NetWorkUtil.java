package com.pelvolin.util;

import android.content.Context;

import com.base.http.utils.NetworkUtil;
import com.pelvolin.lib.AppContextHolder;

/**
 * Class of the current network, as the requests report it (jpAppNetwork, the app_network cookie):
 * the older layer's name for com.base.http.utils.NetworkUtil's network type.
 */
public class NetWorkUtil {

    public static final int NETWORK_NONE = NetworkUtil.NETWORK_NONE;
    public static final int NETWORK_2G = NetworkUtil.NETWORK_2G;
    public static final int NETWORK_3G = NetworkUtil.NETWORK_3G;
    public static final int NETWORK_4G = NetworkUtil.NETWORK_4G;
    public static final int NETWORK_WIFI = NetworkUtil.NETWORK_WIFI;
    /** A connection of another kind (ethernet, an unknown mobile type). */
    public static final int NETWORK_OTHER = NetworkUtil.NETWORK_OTHER;

    public static int getNetworkClass() {
        return getNetworkClass(AppContextHolder.getContext());
    }

    public static int getNetworkClass(Context context) {
        return NetworkUtil.getNetworkType(context);
    }
}
