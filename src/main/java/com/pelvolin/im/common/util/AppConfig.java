package com.pelvolin.im.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The module's settings as the host app hands them over (IMMainActivity copies the "userbean"
 * extra here), kept in the module's own preferences file so they outlive the process.
 * The host fills the bean's fields with its own values: its ticks travel in apiHost, its channel
 * (utm) in shopName and its version name in goodsId (see JumpIMActivity), and the getters below
 * read them back under those meanings.
 */
public class AppConfig {

    private static final String PREFS = "im_app_config";
    private static AppConfig instance;

    private final SharedPreferences prefs;

    private AppConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig(context);
        }
        return instance;
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value == null ? "" : value).apply();
    }

    private String get(String key) {
        return prefs.getString(key, "");
    }

    public void setMtradeHttps(int mtradeHttps) {
        prefs.edit().putInt("mtrade_https", mtradeHttps).apply();
    }

    public int getMtradeHttps() {
        return prefs.getInt("mtrade_https", 1);
    }

    public void setApiHttps(int apiHttps) {
        prefs.edit().putInt("api_https", apiHttps).apply();
    }

    /** 1: the API is reached over https (the default), 0: over http. */
    public int getHttpsSwitch() {
        return prefs.getInt("api_https", 1);
    }

    public void setPackageName(String packageName) {
        put("package_name", packageName);
    }

    /** The package of the app that hosts the chat (links into the host open there). */
    public String getHostPackageName() {
        return get("package_name");
    }

    public void setTimeout(long timeout) {
        prefs.edit().putLong("timeout", timeout).apply();
    }

    public long getTimeout() {
        return prefs.getLong("timeout", 0);
    }

    public void setSecure(boolean secure) {
        prefs.edit().putBoolean("secure", secure).apply();
    }

    public boolean isSecure() {
        return prefs.getBoolean("secure", false);
    }

    public void setMaaOrHttpDns(int maaOrHttpDns) {
        prefs.edit().putInt("maa_or_httpdns", maaOrHttpDns).apply();
    }

    public void setDnsType(int dnsType) {
        prefs.edit().putInt("dns_type", dnsType).apply();
    }

    public void setRetryCount(int retryCount) {
        prefs.edit().putInt("retry_count", retryCount).apply();
    }

    public void setApiHost(String apiHost) {
        put("api_host", apiHost);
    }

    /** The host's ticks (the bean's apiHost field), sent as jpTicks. */
    public String getTicks() {
        return get("api_host");
    }

    public void setShopName(String shopName) {
        put("shop_name", shopName);
    }

    /** The host's channel (the bean's shopName field), sent as jpUtm. */
    public String getUtm() {
        return get("shop_name");
    }

    public void setUserId(String userId) {
        put("user_id", userId);
    }

    public void setGoodsId(String goodsId) {
        put("goods_id", goodsId);
    }

    /** The host's version name (the bean's goodsId field), sent as jpAppVersion. */
    public String getAppVersion() {
        return get("goods_id");
    }

    public void setChannel(String channel) {
        put("channel", channel);
    }

    /** The host's app id, sent as jpId; "" until set. */
    public String getChannel() {
        return get("channel");
    }

    public void setToSwitch(String toSwitch) {
        put("to_switch", toSwitch);
    }

    /** The host's feature switches, sent as jpToSwitch; "" until set. */
    public String getToSwitch() {
        return get("to_switch");
    }
}
