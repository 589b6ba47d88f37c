/*
 * Collects device and environment details as strings or booleans: OS version, model, manufacturer
 * checks, telephony and Wi-Fi identifiers, network type, caller-set location strings, installed
 * non-system apps, whether an su binary is present, and app-op permission states. Missing values
 * usually come back as an empty string or "0". The class is used through a lazily created
 * singleton, which also holds the location strings. getDeviceId hashes the MAC address, telephony
 * device ID and SIM serial into a UUID and uses a random id when none of them is available. The
 * MAC address is cached in SharedPrefsHelper after the first lookup.
 */
package com.pelvolin.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.lib.Logger;
import com.pelvolin.lib.SharedPrefsHelper;

import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceInfoUtil {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static DeviceInfoUtil mUtil;
    /**
     * Written by setLocationInfo and read by getLocationInfo, which turns null into an empty
     * string.
     */
    private String longitude;//经度
    private String latitude;//纬度

    public static DeviceInfoUtil getInstance() {
        if (mUtil == null)
            mUtil = new DeviceInfoUtil();
        return mUtil;
    }

    /**
     * Returns Build.VERSION.RELEASE, or an empty string when it is null or empty; the Context
     * argument is not read.
     */
    public String getOsversion(Context con) {
        if (TextUtils.isEmpty(Build.VERSION.RELEASE)) {
            return "";
        } else {
            return Build.VERSION.RELEASE;
        }
    }

    /**
     * Returns Build.MODEL, or an empty string when it is null or empty; the Context argument is
     * not read.
     */
    public String getDevicename(Context con) {
        if (TextUtils.isEmpty(android.os.Build.MODEL)) {
            return "";
        } else {
            return android.os.Build.MODEL;
        }
    }

    private String getManufacturer(){
        if (TextUtils.isEmpty(android.os.Build.MANUFACTURER)) {
            return "";
        } else {
            return android.os.Build.MANUFACTURER;
        }
    }

    /**
     * Case-insensitive match, so "XIAOMI" and "xiaomi" both count.
     */
    public boolean isXiaoMiDevice(){
    return  "Xiaomi".equalsIgnoreCase(getManufacturer());
}


    public boolean isHuaWeiDevice(){
        return  "Huawei".equalsIgnoreCase(getManufacturer());
    }

    /**
     * TM卡区分pad和手机，采取不同的获取方式
     */
    public String getIMEI(Context context) {
        if(context == null){
            return "";
        }
        String lovaltm = "0";
        try {
            // App platform 1 uses the Android ID; any other value uses the telephony device ID.
            // Only the Android ID path maps an empty result to "0", because getMobileDeviceId
            // already returns "0" for unusable IDs.
            int apptype = ConfigPrefs.getInstance(context).getAppPlatform();
            if (apptype == 1) {
                lovaltm = getPadDeviceId(context);
                if (TextUtils.isEmpty(lovaltm)) {
                    lovaltm = "0";
                }
            } else {
                lovaltm = getMobileDeviceId(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lovaltm;
    }

    public String getPadDeviceId(Context context) {
        // Returns Settings.Secure.ANDROID_ID, which may be null or empty; getIMEI turns an empty
        // result into "0".
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Keeps the telephony device ID only when it is exactly 14 or 15 decimal digits. An exception,
     * an empty value or any other shape gives "0". For example, "860123456789012" (15 digits) is
     * kept, while "A1000012345678" (14 characters with a letter) becomes "0".
     */
    public String getMobileDeviceId(Context context) {
        if(context == null){
            return "";
        }
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "0";
        } else {
            Pattern p15 = Pattern.compile("^\\d{15}$");
            Pattern p14 = Pattern.compile("^\\d{14}$");
            boolean match15 = p15.matcher(deviceId).matches();
            boolean match14 = p14.matcher(deviceId).matches();
            if (!match15 && !match14) {
                deviceId = "0";
            }
        }
        return deviceId;
    }

    /**
     * Reads the SIM serial number through getSimSerialNumber and returns an empty string when it
     * is empty, unavailable, or the call throws.
     */
    public String getIMSI(Context context) {
        if(context == null){
            return "";
        }
        String imsiid = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imsiid = tm.getSimSerialNumber();
            if (TextUtils.isEmpty(imsiid))
                imsiid = "";
        } catch (Exception e) {
            e.printStackTrace();
            imsiid = "";
        }
        return imsiid;
    }

    /**
     * Uses the cached MAC address when there is one. Otherwise it reads the wlan0 address file on
     * API 23 and above, or WifiManager on older versions, and stores the raw result in the cache.
     */
    public String getMacAddress(Context context) {
        if (context == null) {
            return "";
        }
        String macAddress = SharedPrefsHelper.getString("macAddress", "");
        if (TextUtils.isEmpty(macAddress)) {
            if (Build.VERSION.SDK_INT >= 23) {
                macAddress = getMacAddressOnAndroid6();
            } else {
                macAddress = getMacAddressOnDefault(context);
            }
            // The raw lookup result is cached before the placeholder below is applied, so the
            // cache never holds "0:0:0:0:0:0".
            SharedPrefsHelper.putString("macAddress", macAddress);
        }

        Logger.log("daxiong", "getMacAddress# macAddress=" + macAddress);
        if (TextUtils.isEmpty(macAddress)) {
            // getDeviceId treats this placeholder as "no MAC address".
            macAddress = "0:0:0:0:0:0";
        }
        return macAddress;
    }

    /**
     * Reads the MAC address from the current Wi-Fi connection info. Returns an empty string if the
     * manager, the connection info or the address is missing, or if a call throws.
     */
    public String getMacAddressOnDefault(Context c) {
        WifiManager tManager = (WifiManager)(c.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        if (tManager != null) {
            try {
                if (tManager.getConnectionInfo() != null && tManager.getConnectionInfo().getMacAddress() != null) {
                    return tManager.getConnectionInfo().getMacAddress();
                }
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    /**
     * Runs cat on the wlan0 address file and keeps the first output line, trimmed. If that gives
     * nothing, it reads the eth0 address file, lower-cased and cut to 17 characters, the length of
     * a form such as "aa:bb:cc:dd:ee:ff". If that read fails too, it returns null.
     */
    private String getMacAddressOnAndroid6() {
        String str = "";
        String macSerial = "";
        Process pp = null;
        LineNumberReader input = null;

        try {
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);

            // The loop ends at the first non-null line or at end of stream, so only the first line
            // of output is used.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closing the reader and destroying the process in finally keeps both from leaking
            // when exec or readLine throws.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
            }
            if (pp != null) {
                pp.destroy();
            }
        }

        if (macSerial != null && !"".equals(macSerial)) {
            return macSerial;
        } else {
            String ret = null;
            try {
                // substring(0, 17) throws when the file has fewer than 17 characters, and the
                // catch then leaves ret null.
                String result = loadFileAsString("/sys/class/net/eth0/address").toLowerCase().substring(0, 17);
                ret = result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }
    }

    private String loadFileAsString(String path) throws Exception{
        FileReader reader = new FileReader(path);
        String ret = loadReaderAsString(reader);
        reader.close();
        return  ret;
    }

    /**
     * Appends chunks of up to 4096 chars until read returns -1. The caller is responsible for
     * closing the reader.
     */
    private String loadReaderAsString(Reader reader) throws Exception{
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        int readLength = reader.read(buffer);
        while (readLength >= 0) {
            builder.append(buffer, 0, readLength);
            readLength = reader.read(buffer);
        }
        return builder.toString();
    }

    public String getSimOperatorName(Context context) {
        if(context == null){
            return "";
        }

        // Returns the SIM operator name, or an empty string when it is empty.
        TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (TextUtils.isEmpty(teleManager.getSimOperatorName()))
            return "";
        else {
            try {
                return teleManager.getSimOperatorName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /*
    * 获得联网方式
    */
    public String getNetType(Context context) {
        if(context == null){
            return "";
        }

        // Only a connected active network counts. Wi-Fi gives "wifi". Mobile gives "2g" for the
        // listed subtypes and "3G/4G" for any other subtype. No network, a disconnected network or
        // any other type gives an empty string.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS: //2G(中国联通GSM) 115kbps
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA: //2G(CDMA) 14kbps
                    case TelephonyManager.NETWORK_TYPE_1xRTT: //2G(中国电信CDMA) 100kbps
                    case TelephonyManager.NETWORK_TYPE_IDEN: //2G(CMDA) 25kps
                        return "2g";
                    default:
                        return "3G/4G";
                }
            }
        }
        return "";
    }

    public void setLocationInfo(String locationinfo) {
        // The single argument goes into the longitude field only; latitude has its own setter.
        longitude = locationinfo;
    }

    public String getLocationInfo(Context context) {
        // Replaces a null longitude with an empty string before logging and returning it; the
        // Context argument is not read.
        if (TextUtils.isEmpty(longitude)) {
            longitude = "";
        }
        Logger.log("", "getLocationInfo# longitude=" + longitude);
        return longitude;
    }

    public void setLocationLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLocationLatitude(Context context) {
        // Replaces a null latitude with an empty string before logging and returning it; the
        // Context argument is not read.
        if (TextUtils.isEmpty(latitude)) {
            latitude = "";
        }
        Logger.log("", "getLocationInfo# latitude=" + latitude);
        return latitude;
    }


    /**
     * 用于计算唯一标识信息
     */
    public String getDeviceId(Context con) {
        // Each of the three identifiers is set to "0" when missing, so the check below can tell
        // when a device has none of them.
        String macAddress = getMacAddress(con);
        String m_szLongID = "0";
        String m_szTMI = "0";
        String m_szTMSI = "0";

        if (TextUtils.isEmpty(macAddress) || "0:0:0:0:0:0".equals(macAddress)) {
            macAddress = "0";
        }

        try {
            TelephonyManager tm = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
            m_szTMI = tm.getDeviceId();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(m_szTMI)) {
            m_szTMI = "0";
        }

        try {
            TelephonyManager tm = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
            m_szTMSI = tm.getSimSerialNumber();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(m_szTMSI)) {
            m_szTMSI = "0";
        }

        // With no usable identifier the result is random and differs on every call. Otherwise it
        // is computed from the identifiers and stays the same as long as they do.
        if ("0".equals(macAddress) && "0".equals(m_szTMI) && "0".equals(m_szTMSI)) {
            return randomJPID();
        } else {
            try {
                long l1 = macAddress.hashCode();
                // The device ID hash goes into the upper 32 bits and the SIM serial hash into the
                // lower 32; for example, hashes 1 and 2 give 0x0000000100000002.
                long l2 = ((long) m_szTMI.hashCode() << 32) | (long) m_szTMSI.hashCode();
                // The MAC address hash fills the most significant 64 bits and the combined
                // telephony value fills the least significant 64.
                UUID deviceUuid = new UUID(l1, l2);
                m_szLongID = deviceUuid.toString();
            } catch (Exception e) {
                m_szLongID = randomJPID();
            }
        }
        return m_szLongID;
    }

    private String randomJPID() {
        // The "self_" prefix sets random ids apart from the computed ones, which are bare UUID
        // strings.
        return "self" + "_" + UUID.randomUUID().toString();
    }

    /**
     * Returns a JSON array with one object per installed package that passes filterApp, holding
     * packagename, firstinstall and lastupdate (the PackageInfo install and update times in
     * milliseconds). Returns "[]" when the package list cannot be read.
     */
    public String getInstallAppList(Context context) {
        List<PackageInfo> packageInfos = null;
        try {
            packageInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONArray array = new JSONArray();
        if (packageInfos == null)
            return array.toString();

        for (PackageInfo packageInfo : packageInfos) {
            if (filterApp(packageInfo.applicationInfo)) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("packagename", packageInfo.packageName);
                    obj.put("firstinstall", packageInfo.firstInstallTime);
                    obj.put("lastupdate", packageInfo.lastUpdateTime);
                    array.put(obj);
                } catch (Exception e) {
                }
            }
        }
        Logger.log("", "appList：" + array.toString());
        return array.toString();
    }

    private boolean filterApp(ApplicationInfo info) {
        // Keeps apps without the system flag, plus system apps that have received an update;
        // unmodified system apps are dropped.
        if ((info.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
            return true;
        } else if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Reports root only when an su binary exists in one of the two system directories checked. If
     * exists() throws, for example with a SecurityException, the result stays false.
     */
    public boolean isRoot() {
        boolean rooted = false;
        try {
            if (new File("/system/bin/su").exists() || new File("/system/xbin/su").exists()) {
                rooted = true;
            }
            Logger.logMessage("bool = " + rooted);
        } catch (Exception e) {
        }
        return rooted;
    }
    public boolean hasAuthorFloatWin() {
        // Below API 21 this returns true without checking. From API 21 on it returns true only
        // when checkOp gives mode 0 (AppOpsManager.MODE_ALLOWED) for the calling uid and this
        // package, and false if reflection or the call fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int result = 0;
            try {
                AppOpsManager appOpsManager = (AppOpsManager) AppContextHolder.getContext().getSystemService(Context.APP_OPS_SERVICE);
                Class<?> appOpsClazz = appOpsManager.getClass();
                // checkOp with an integer op code is not part of the public AppOpsManager API, so
                // it is reached by reflection.
                Method checkOpNoThrowMethod = appOpsClazz.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                // 24 is the app op code for drawing over other apps (OP_SYSTEM_ALERT_WINDOW)
                result = (int) checkOpNoThrowMethod.invoke(appOpsManager, 24, Binder.getCallingUid() ,AppContextHolder.getContext().getPackageName());
                return result == 0;

            } catch (Exception ignore) {

            }

            return false;
        } else {
            return true;
        }
    }

    public  boolean isNotificationTurnOn() {
        // Same reflective checkOp pattern from API 19 on. Earlier versions return true, and any
        // failure returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int ret = 0;
            try {
                AppOpsManager mAppOps = (AppOpsManager) AppContextHolder.getContext().getSystemService(Context.APP_OPS_SERVICE);
                Class<?> appOpsClazz = mAppOps.getClass();
                Method checkOpNoThrowMethod = appOpsClazz.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                int uid = Binder.getCallingUid();
                String pkg = AppContextHolder.getContext().getPackageName();

                // 11 is the app op code for posting notifications (OP_POST_NOTIFICATION)
                ret = (int)checkOpNoThrowMethod.invoke(mAppOps, 11, uid, pkg);
                return ret == 0;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
}
