/*
 * Gathers device, network, location and installed-app details from Android system services through
 * one shared instance, and most getters return "" or "0" in place of null. The identifier getters
 * build on one another: getUniqueId combines the MAC address, the device id (the Android ID or a
 * checked IMEI, chosen by AppConfig's id type) and the SIM serial into a UUID made from their hash
 * codes, and falls back to a random id. The MAC address is cached in preferences once found.
 * Location values are held in fields set from outside, and most system-call failures are caught
 * and turned into defaults.
 */
package com.base.http.utils;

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

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.http.PreferenceUtils;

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

public class DeviceInfo {


    private static DeviceInfo instance;

    /**
     * Created on the first call and reused after that, so the location fields set through one
     * caller are seen by all callers.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public String getOsVersion() {
        // TextUtils.isEmpty covers both null and "", so this getter and the next two never return
        // null.
        if (TextUtils.isEmpty(Build.VERSION.RELEASE)) {
            return "";
        }
        return Build.VERSION.RELEASE;
    }

    public String getModel() {
        if (TextUtils.isEmpty(Build.MODEL)) {
            return "";
        }
        return Build.MODEL;
    }

    public String getManufacturer() {
        if (TextUtils.isEmpty(Build.MANUFACTURER)) {
            return "";
        }
        return Build.MANUFACTURER;
    }

    /**
     * The manufacturer checks ignore case; an empty manufacturer matches none of them.
     */
    public boolean isXiaomi() {
        return "Xiaomi".equalsIgnoreCase(getManufacturer());
    }

    public boolean isHuawei() {
        return "Huawei".equalsIgnoreCase(getManufacturer());
    }
    public boolean isOppo() {
        return "OPPO".equalsIgnoreCase(getManufacturer());
    }
    public boolean isVivo() {
        return "vivo".equalsIgnoreCase(getManufacturer());
    }

    /**
     * An id type of 1 selects the Android ID and any other value selects the IMEI. The result
     * stays "0" when the Android ID is empty or when anything throws, including the config lookup;
     * getImei already returns "0" for missing or malformed values.
     */
    public String getDeviceId() {
        String deviceId = "0";
        try {
            //支持android Id
            int idType = AppConfig.getInstance(AppEngine.getApplication()).getIdType();
            if (idType == 1) {
                deviceId = getAndroidId();
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = "0";
                }
            }else {
                deviceId = getImei();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    public String getAndroidId() {
        // Settings.Secure.getString returns null when the value is absent; getDeviceId maps that
        // to "0".
        String androidId = Settings.Secure.getString(AppEngine.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return androidId;
    }

    public String getImei() {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) AppEngine.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            // getImei exists from API 26. On older releases, or when it returns nothing, the older
            // getDeviceId is used. Either call can throw, for example a SecurityException without
            // the phone-state permission, and that gives "0".
            if (Build.VERSION.SDK_INT >=26 ){
                imei =tm.getImei();
            }
            if (TextUtils.isEmpty(imei)) {
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }

        if (TextUtils.isEmpty(imei)) {
            imei = "0";
        } else {
            // Only strings of exactly 14 or 15 digits are kept; for example a 16-digit value or
            // one containing letters becomes "0".
            Pattern patternIMEI15 = Pattern.compile("^\\d{15}$");
            Pattern patternIMEI14 = Pattern.compile("^\\d{14}$");
            if (!patternIMEI15.matcher(imei).matches() && !patternIMEI14.matcher(imei).matches()) {
                imei = "0";
            }
        }
        return imei;
    }

    public String getSimSerialNumber() {
        String simSerialNumber = "";
        try {
            TelephonyManager tm = (TelephonyManager) AppEngine.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception, such as a missing permission, leaves "".
            if (TextUtils.isEmpty(tm.getSimSerialNumber())) {
                simSerialNumber = "";
            } else {
                simSerialNumber = tm.getSimSerialNumber();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return simSerialNumber;
    }

    public String getMacAddress2() {
        // A non-empty cached value skips the lookup. An empty lookup result leaves the cache
        // empty, so the lookup runs again on the next call.
        String macAddress = PreferenceUtils.getStringWithDefault("macAddress", "");
        if (TextUtils.isEmpty(macAddress)) {
            // From API 23 the address is read from the kernel's network files instead of through
            // WifiManager.
            if (Build.VERSION.SDK_INT >= 23) {
                macAddress = readMacFromFile();
            } else {
                macAddress = getWifiMacAddress();
            }
            PreferenceUtils.saveString("macAddress", macAddress);
        }
        LogUtils.logVerbose("devuser", "getMacAddress# macAddress=" + macAddress);
        // An empty result is returned as six zero groups, which getUniqueId treats the same as no
        // address.
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = "0:0:0:0:0:0";
        }
        return macAddress;
    }

    public String getWifiMacAddress() {
        WifiManager wifi = (WifiManager) AppEngine.getApplication().getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);
        String mac = "";
        if (wifi == null) {
            return "";
        }
        try {
            // getConnectionInfo is called again for each use; a null info or a null address leaves
            // "".
            if (wifi.getConnectionInfo() != null && wifi.getConnectionInfo().getMacAddress() != null) {
                mac = wifi.getConnectionInfo().getMacAddress();
            }
        } catch (Exception e) {
        }
        return mac;
    }

    /**
     * Reads the wlan0 address through a shell cat, and the first line, trimmed, is the result. If
     * that is empty, the eth0 address file is read, lowercased and cut to 17 characters, the
     * length of a colon-separated address such as aa:bb:cc:dd:ee:ff. A file shorter than 17
     * characters, or any read error, gives null.
     */
    private String readMacFromFile() {
        String macSerial = "";
        Process pp = null;
        LineNumberReader input = null;
        try {
            String str = "";
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            // Stops after the first non-null line, or at the end of the stream when nothing was
            // printed.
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
            // The reader is closed and the process destroyed whether or not the read succeeded, so
            // no child process is left behind.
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
        if (macSerial == null || "".equals(macSerial)) {
            try {
                macSerial = readFileText("/sys/class/net/eth0/address").toLowerCase().substring(0, 17);
            } catch (Exception e) {
                e.printStackTrace();
                macSerial = null;
            }
        }

        return macSerial;
    }

    private String readFileText(String fileName) throws Exception {
        FileReader reader = new FileReader(fileName);
        String text = readAll(reader);
        reader.close();
        return text;
    }

    /**
     * Reads 4096 characters at a time until read returns -1; a read that returns 0 adds nothing
     * and the loop goes on.
     */
    private String readAll(Reader reader) throws Exception {
        StringBuilder lsReturn = new StringBuilder();
        char[] buff = new char[4096];
        int howMany = reader.read(buff);
        while (howMany >= 0) {
            lsReturn.append(buff, 0, howMany);
            howMany = reader.read(buff);
        }
        return lsReturn.toString();
    }

    public String getSimOperatorName() {
        TelephonyManager tm = (TelephonyManager) AppEngine.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        String simOperatorName = "";
        // Only the second getSimOperatorName call is inside the try, so an exception from this
        // first call reaches the caller; a null or empty name gives "".
        if (TextUtils.isEmpty(tm.getSimOperatorName())) {
            simOperatorName = "";
        } else {
            try {
                simOperatorName = tm.getSimOperatorName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return simOperatorName;
    }

    /**
     * Returns "wifi", "2g" for the five listed mobile subtypes, "3G/4G" for every other mobile
     * subtype, and "" when there is no connected network or the transport is neither Wi-Fi nor
     * mobile.
     */
    public String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) AppEngine.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Check for network connections
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                // We are on a WiFi network
                return "wifi";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Get the subtype and compare it to the 2G network types
                if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
                        || info.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
                        || info.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA
                        || info.getSubtype() == TelephonyManager.NETWORK_TYPE_1xRTT
                        || info.getSubtype() == TelephonyManager.NETWORK_TYPE_IDEN) {
                    return "2g";
                } else {
                    return "3G/4G";
                }
            }
        }
        return "";
    }

    /**
     * 经度
     */
    private String longitude;

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }


    /**
     * A null value, for example when setLongitude was never called, is replaced by "" on read, so
     * callers never see null.
     */
    public String getLongitude() {
        if (TextUtils.isEmpty(longitude)) {
            longitude = "";
        }
        LogUtils.logVerbose("", "getLocationInfo# longitude=" + longitude);
        return longitude;
    }

    /**
     * 纬度
     */
    private String latitude;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * Same rule as the longitude getter: null becomes "" before it is logged and returned.
     */
    public String getLatitude() {
        if (TextUtils.isEmpty(latitude)) {
            latitude = "";
        }
        LogUtils.logVerbose("", "getLocationInfo# latitude=" + latitude);
        return latitude;
    }

    /**
     * 获取硬件Id
     *
     * @return
     */
    public String getUniqueId() {
        // Each part is reduced to "0" when it is missing: an empty or all-zero MAC, an empty or
        // 15-zero device id, and an empty SIM serial. The same inputs always give the same UUID.
        String uuid = "";
        String mac = getMacAddress2();
        if (TextUtils.isEmpty(mac)) {
            mac = "0";
        } else if ("0:0:0:0:0:0".equals(mac)) {
            mac = "0";
        }

        String deviceid = getDeviceId();
        if (TextUtils.isEmpty(deviceid)) {
            deviceid = "0";
        } else if ("000000000000000".equals(deviceid)) {
            deviceid = "0";
        }

        String sn = getSimSerialNumber();
        if (TextUtils.isEmpty(sn)) {
            sn = "0";
        }

        // A random id is used only when all three parts are "0"; if any one part is real, the
        // derived UUID is used.
        if ("0".equals(mac) && "0".equals(deviceid) && "0".equals(sn)) {
            uuid = generateFallbackId();
        } else {
            try {
                // The high half is the MAC string's hash. The low half is the device id hash
                // shifted into the upper 32 bits and OR-ed with the SIM serial hash; for example,
                // device id "0" and serial "0" both hash to 48, which gives 48 << 32 | 48.
                uuid = new UUID(mac.hashCode(), ((long) deviceid.hashCode()) << 32 | sn.hashCode()).toString();
            } catch (Exception e) {
                uuid = generateFallbackId();
            }

        }
        return uuid;
    }

    /**
     * The "self_" prefix marks an id as random rather than derived. It is not stored, so each call
     * returns a different value.
     */
    private String generateFallbackId() {
        // 生成自定义的唯一标识符
        return "self_" + UUID.randomUUID().toString();
    }

    /**
     * 获取安装应用Json字符
     *
     * @return
     */
    public String getInstalledAppsJson() {
        // GET_UNINSTALLED_PACKAGES also returns packages that were removed but kept their data. If
        // the query fails, the method returns "[]".
        List<PackageInfo> packageInfos = null;
        try {
            packageInfos = AppEngine.getApplication().getPackageManager()
                    .getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = new JSONArray();
        if (packageInfos == null) {
            return jsonArray.toString();
        }
        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo packageInfo = packageInfos.get(i);
            //过滤掉系统app
            if (!isUserApp(packageInfo.applicationInfo)) {
                continue;
            }
            // Install and update times are epoch milliseconds. An entry that fails to serialize is
            // skipped, and the rest of the list is still built.
            try {
                JSONObject json = new JSONObject();
                json.put("packagename", packageInfo.packageName);
                json.put("firstinstall", packageInfo.firstInstallTime);
                json.put("lastupdate", packageInfo.lastUpdateTime);
                jsonArray.put(json);
            } catch (Exception e) {
            }
        }
        LogUtils.logVerbose("", "appList：" + jsonArray.toString());
        return jsonArray.toString();
    }

    /**
     * Counts an app as a user app if it is not a system app, or if it is a system app that has
     * received an update.
     */
    private boolean isUserApp(ApplicationInfo info) {
        // FLAG_SYSTEM=1, FLAG_UPDATED_SYSTEM_APP=1<<7
        return ((info.flags & 1) == 0) || ((info.flags & 1 << 7) != 0);
    }

    /**
     * 通过包名判断app是否安装
     *
     * @param packageName
     * @return
     */
    public static boolean isPackageInstalled(String packageName) {
        // Null or empty names give false without a lookup; an unknown package makes
        // getApplicationInfo throw NameNotFoundException, which also gives false.
        boolean installed = false;
        if (packageName != null && !"".equals(packageName)) {
            try {
                AppEngine.getApplication().getPackageManager().getApplicationInfo(packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
        }
        return installed;
    }


    public boolean isRooted() {
        boolean rooted = false;

        try {
            // True when su exists at either of these two paths; an exception, such as a denied
            // file check, leaves false.
            if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())) {
                rooted = false;
            } else {
                rooted = true;
            }
            LogUtils.printToConsole("bool = " + rooted);
        } catch (Exception e) {
        }
        return rooted;
    }

    //通过反射调用 checkOp 检查操作码 24 是否允许，5.0 以下直接返回 true
    public boolean isAppOpAllowedApi21() {
        // The result starts as false, so a failure in the service or reflection reports the op as
        // not allowed; releases before 5.0 report it allowed without a check. Outside a binder
        // call, Binder.getCallingUid returns this process's own uid.
        boolean isAllowed = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        try {
            AppOpsManager  appOpsManager= (AppOpsManager) AppEngine.getApplication().getSystemService(Context.APP_OPS_SERVICE);
            Method method = appOpsManager.getClass().getDeclaredMethod("checkOp", int.class, int.class, String.class);
            int result = (int) method.invoke(appOpsManager, 24,
                    Binder.getCallingUid(), AppEngine.getApplication().getPackageName());
            isAllowed = result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
        }
        return isAllowed;
    }

    //通过反射调用 checkOp 检查操作码 11 是否允许，4.4 以下直接返回 true
    public boolean isAppOpAllowedApi19() {
        // The result starts as true, unlike the API 21 check, but the catch sets it to false, so
        // both methods report false when the check fails.
        boolean isAllowed = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        try {
            AppOpsManager appOpsManager = (AppOpsManager) AppEngine.getApplication().getSystemService(Context.APP_OPS_SERVICE);
            Method method = appOpsManager.getClass().getDeclaredMethod("checkOp", int.class, int.class, String.class);
            int result = (int) method.invoke(appOpsManager, 11,
                    Binder.getCallingUid(), AppEngine.getApplication().getPackageName());
            isAllowed = result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
            isAllowed = false;
        }
        return isAllowed;
    }
}
