/*
 * Classifies the active connection into one small code by checking, in order, whether any network
 * is connected, whether it is wifi, and then the mobile subtype. It reads the app-wide context
 * from AppContextHolder and keeps no state of its own.
 */
package com.pelvolin.im.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.pelvolin.lib.AppContextHolder;

/**
 * The kind of network the device is on, as the requests report it (jpAppNetwork):
 * 0 none, 1 wifi, 2 2G, 3 3G, 4 4G, 5 another mobile network.
 */
public class NetworkTypeUtil {

    public static int getNetworkType() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return 0;
        }
        // A missing connectivity service is treated like having no active network, so the method
        // returns 0 instead of failing.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Every connected network that is not wifi reaches this switch, so ethernet or a subtype
        // newer than LTE falls to the default and gives 5.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            default:
                return 5;
        }
    }
}
