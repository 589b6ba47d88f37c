/*
 * Singleton over the app's private preference file, exposing typed getter and setter pairs. Each
 * pair uses one fixed key and its own default. AftersalesURL reads the mtrade https flag here to
 * build its base URL, and getUtm falls back to ChannelUtil.DEFULT_ID. getInstance creates the
 * object with the first context it receives, and every later caller shares that instance.
 */
package com.pelvolin.aftersales.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jiajixin.nuwa.Hack;

/**
 * Typed access to the "com.pelvolin.aftersales.config" preferences. Every setter uses apply(), which
 * writes to disk in the background, while later reads of these preferences see the new value at
 * once.
 */
public class ConfigPrefs {

    /**
     * Set once by the first getInstance call and kept for the life of the process.
     */
    private static ConfigPrefs instance;

    private SharedPreferences prefs;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ConfigPrefs(Context context) {
        prefs = context.getSharedPreferences("com.pelvolin.aftersales.config", Context.MODE_PRIVATE);
    }

    /**
     * The context argument is used only on the first call; later calls ignore it.
     */
    public static ConfigPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigPrefs(context);
        }
        return instance;
    }

    public void setDropdownpic(String str) {
        prefs.edit().putString("dropdownpic", str).apply();
    }

    public String getDropdownpic() {
        // Defaults to null, as getAppTicks does, while most other string getters default to "", so
        // callers here must handle null.
        return prefs.getString("dropdownpic", null);
    }

    public void setServiceOnlineUrl(String wYurl) {
        prefs.edit().putString("ServiceOnlineUrl", wYurl).apply();
    }

    public String getServiceOnlineUrl() {
        // Stored under "ServiceOnlineUrl", not a name derived from the parameter.
        return prefs.getString("ServiceOnlineUrl", "");
    }

    public void setServiceOnlinePhone(String phone) {
        prefs.edit().putString("phoneNumber", phone).apply();
    }

    public String getServiceOnlinePhone() {
        // Stored under "phoneNumber", which differs from the method name.
        return prefs.getString("phoneNumber", "");
    }

    public void setServiceIpPhone(String phone) {
        prefs.edit().putString("ipPhone", phone).apply();
    }

    /**
     * 获取电话
     */
    public String getServiceIpPhone() {
        // The default is a qimi URI whose "type" and "content" query parameters
        // ControllerUtil.getType and getContent can read; getType would return 44 for it.
        return prefs.getString("ipPhone", "qimi://shop.example?type=44&content=4000000000");
    }

    public void setMaaOrHttpDns(int maa) {
        prefs.edit().putInt("maa", maa).apply();
    }

    public int getMaaOrHttpDns() {
        // Returns 0 until setMaaOrHttpDns has stored a value.
        return prefs.getInt("maa", 0);
    }

    public void saveAppTicks(String appticks) {
        prefs.edit().putString("appticks", appticks).apply();
    }

    public String getAppTicks() {
        return prefs.getString("appticks", null);
    }

    public int getAppClient() {
        // Stored under "app_config".
        return prefs.getInt("app_config", 0);
    }

    public void setAppClient(int appClient) {
        prefs.edit().putInt("app_config", appClient).apply();
    }

    public String getJPID() {
        return prefs.getString("jpid", "");
    }

    public void setJPID(String jpid) {
        prefs.edit().putString("jpid", jpid).apply();
    }

    public int getAppPlatform() {
        return prefs.getInt("app_platform", 0);
    }

    public void setAppPlatform(int appPlatform) {
        prefs.edit().putInt("app_platform", appPlatform).apply();
    }

    public long getDeltatime() {
        return prefs.getLong("deltatime", 0L);
    }

    public void setDeltatime(long deltatime) {
        prefs.edit().putLong("deltatime", deltatime).apply();
    }

    public boolean isOfficialVersion() {
        return prefs.getBoolean("official_version", false);
    }

    public void setOfficialVersion(boolean isOfficialVersion) {
        prefs.edit().putBoolean("official_version", isOfficialVersion).apply();
    }

    /**
     * 渠道id
     */
    public String getUtm() {
        // Reads ChannelUtil.DEFULT_ID, a mutable static, at call time, so a change to it alters
        // the default returned here.
        return prefs.getString("utm", ChannelUtil.DEFULT_ID);
    }

    public void setUtm(String utm) {
        prefs.edit().putString("utm", utm).apply();
    }

    public String getJpAppVersion() {
        return prefs.getString("jpAppVersion", "");
    }

    public void setJpAppVersion(String jpAppVersion) {
        prefs.edit().putString("jpAppVersion", jpAppVersion).apply();
    }

    public String getJpAppName() {
        return prefs.getString("jpAppName", "");
    }

    public void setJpAppName(String jpAppName) {
        prefs.edit().putString("jpAppName", jpAppName).apply();
    }

    public void setIsMtradeHttps(int is_mtrade_https) {
        // AftersalesURL treats only 1 as https, and picks up a change only through
        // resetSalesBackURL.
        prefs.edit().putInt("is_mtrade_https", is_mtrade_https).apply();
    }

    public int getIsMtradeHttps() {
        return prefs.getInt("is_mtrade_https", 1);  //默认是https
    }

    public void setIsApiHttps(int is_api_https) {
        prefs.edit().putInt("is_api_https", is_api_https).apply();
    }

    public int getIsApiHttps() {
        // Defaults to 1 when unset, the same default as the mtrade flag.
        return prefs.getInt("is_api_https", 1);     //默认是https
    }
}
