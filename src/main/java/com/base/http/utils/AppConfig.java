package com.base.http.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

/**
 * The settings the server sends at start (ConfigureManager writes them from the setting answer)
 * and a few local states, kept in the preferences file "app_config". Getters give the server's
 * last value, or the default until one came. Some settings are read under another name than the
 * one they are written under; those getters say which setter feeds them.
 * The build and brand flags are com.base.ib.config.AppConfig's.
 */
public class AppConfig {

    private static final String PREFS_NAME = "app_config";

    private static AppConfig instance;

    private final Context context;
    private SharedPreferences prefs;

    private AppConfig(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        loadConfig();
    }

    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig(context);
        }
        return instance;
    }

    /**
     * (Re)opens the preferences file; values written since by others are then visible.
     */
    public void loadConfig() {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    private void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    private void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    private String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    private void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    // ---------------------------------------------------------------- app and build

    public String getPackageName() {
        return context.getPackageName();
    }

    /** The package of the app that hosts the plugin screens: this app. */
    public String getHostPackageName() {
        return context.getPackageName();
    }

    public String getAppVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return String.valueOf(com.base.ib.config.AppConfig.versionName);
        }
    }

    /** 0 for the main brand's build, 1 for the alternate brand's. */
    public int getAppType() {
        return com.base.ib.config.AppConfig.isJky ? 1 : 0;
    }

    /** 0 for the release environment, 1 for the test environment. */
    public int getEnvironment() {
        return com.base.ib.config.AppConfig.isTestEnv ? 1 : 0;
    }

    public String getUtm() {
        return com.base.ib.config.AppConfig.channel;
    }

    // ---------------------------------------------------------------- user and device

    public boolean isLogin() {
        return UserPrefs.getInstance(context).isLoggedIn();
    }

    public String getUserId() {
        return UserPrefs.getInstance(context).getUid();
    }

    public String getStoredDeviceId() {
        return getString("device_id", "");
    }

    public void saveDeviceId(String deviceId) {
        putString("device_id", deviceId);
    }

    /** Which device id DeviceInfo builds: 1 for the Android id, else the telephony id. */
    public int getIdType() {
        return getInt("id_type", 0);
    }

    public void setIdType(int idType) {
        putInt("id_type", idType);
    }

    public void setCartNum(int cartNum) {
        putInt("cart_num", cartNum);
    }

    public int getCartNum() {
        return getInt("cart_num", 0);
    }

    // ---------------------------------------------------------------- request settings

    public String getTicks() {
        return getString("ticks", "");
    }

    public void setTicks(String ticks) {
        putString("ticks", ticks);
    }

    public String getDynamicCookie() {
        return getString("dynamic_cookie", "");
    }

    public void setDynamicCookie(String cookie) {
        putString("dynamic_cookie", cookie);
    }

    /** Server time minus local time, in milliseconds. */
    public long getTimeOffset() {
        return getLong("server_time_delta", 0L);
    }

    public void setServerTimeDelta(long delta) {
        putLong("server_time_delta", delta);
    }

    /** The API proxy: 1 on, 2 HttpDns, else off. */
    public int getProxyState() {
        return getInt("proxy_state", 0);
    }

    public void setProxyState(int state) {
        putInt("proxy_state", state);
    }

    /** The request layer's proxy switch: the API proxy state (setProxyState). */
    public int getProxySwitch() {
        return getProxyState();
    }

    /** The web pages' proxy: 1 on. */
    public int getWebProxy() {
        return getInt("web_proxy", 0);
    }

    public void setWebProxy(int state) {
        putInt("web_proxy", state);
    }

    /** The web views' proxy mode: the web proxy state (setWebProxy). */
    public int getProxyMode() {
        return getWebProxy();
    }

    /** 1 when the chat module's requests go over https. */
    public int getHttpsSwitch() {
        return getInt("api_https", 1);
    }

    public void setApiHttps(int https) {
        putInt("api_https", https);
    }

    public void setMtradeHttps(int https) {
        putInt("mtrade_https", https);
    }

    public int getMtradeHttps() {
        return getInt("mtrade_https", 1);
    }

    // ---------------------------------------------------------------- screens and features

    public void setDropdownPic(String url) {
        putString("dropdown_pic", url);
    }

    /** The picture of the pull-to-refresh header: the dropdown picture (setDropdownPic). */
    public String getHeaderIconUrl() {
        return getString("dropdown_pic", "");
    }

    public void setPersonalCenterFlag(int flag) {
        putInt("personal_center_flag", flag);
    }

    /** 1 when the bottom bar shows the personal entry (setPersonalCenterFlag). */
    public int getPersonShow() {
        return getInt("personal_center_flag", 0);
    }

    public void setFavoriteFlag(int flag) {
        putInt("favorite_flag", flag);
    }

    /** 1 when the bottom bar shows the favourites entry (setFavoriteFlag). */
    public int getFavorShow() {
        return getInt("favorite_flag", 0);
    }

    public void setCartFlag(int flag) {
        putInt("cart_flag", flag);
    }

    /** Where the shopping bag entry sits (setCartFlag); 2 by default. */
    public int getShoppingBagPosition() {
        return getInt("cart_flag", 2);
    }

    public void setSigninFlag(int flag) {
        putInt("signin_flag", flag);
    }

    public int getSigninFlag() {
        return getInt("signin_flag", 0);
    }

    public void setRemobileSwitch(String value) {
        putString("remobile_switch", value);
    }

    /** "1" when the user may change the account's mobile (setRemobileSwitch). */
    public String getChangeMobileSwitch() {
        return getString("remobile_switch", "0");
    }

    public void setRandomKeyboard(String value) {
        putString("random_keyboard", value);
    }

    /** "1" when the payment keyboard shuffles its keys (setRandomKeyboard). */
    public String getRandomKeys() {
        return getString("random_keyboard", "0");
    }

    public void setAddCartGuideSwitch(boolean on) {
        putBoolean("add_cart_guide", on);
    }

    public boolean getAddCartGuideSwitch() {
        return getBoolean("add_cart_guide", false);
    }

    public void setCommentSwitch(int value) {
        putInt("comment_switch", value);
    }

    public int getCommentSwitch() {
        return getInt("comment_switch", 0);
    }

    public void setAppGuidSwitch(int value) {
        putInt("app_guid_switch", value);
    }

    public int getAppGuidSwitch() {
        return getInt("app_guid_switch", 0);
    }

    public void setBargainAct(boolean on) {
        putBoolean("bargain_act", on);
    }

    /** Whether the sku screen loads the sale activity info (setBargainAct). */
    public boolean isSaleInfoEnabled() {
        return getBoolean("bargain_act", false);
    }

    public void setRequestRedpoint(int value) {
        putInt("request_redpoint", value);
    }

    public int getRequestRedpoint() {
        return getInt("request_redpoint", 0);
    }

    public void setPersonalConfig(int value) {
        putInt("personal_config", value);
    }

    /** 1 when the user's config is requested after login (setPersonalConfig). */
    public int getUserConfigSwitch() {
        return getInt("personal_config", 0);
    }

    public void setGetUtype(int value) {
        putInt("get_utype", value);
    }

    /** The user type refresh setting (setGetUtype). */
    public int getIsGetUtype() {
        return getInt("get_utype", 0);
    }

    public void setQuickLogin(int value) {
        putInt("quick_login", value);
    }

    /** 1 when the login screen opens with the quick (mobile code) login (setQuickLogin). */
    public int getLoginMode() {
        return getInt("quick_login", 0);
    }

    public void setOrderToPayTipTime(int millis) {
        putInt("order_to_pay_tip_time", millis);
    }

    public int getOrderToPayTipTime() {
        return getInt("order_to_pay_tip_time", 900000);
    }

    public void setSharePlatforms(String platforms) {
        putString("share_platforms", platforms);
    }

    public String getSharePlatforms() {
        return getString("share_platforms", "");
    }

    public void setXiaoSwitch(String value) {
        putString("xiao_switch", value);
    }

    /** "1" when the Xiaomi login is offered (setXiaoSwitch). */
    public String isXiaomiLoginEnabled() {
        return getString("xiao_switch", "0");
    }

    public void setHuaSwitch(String value) {
        putString("hua_switch", value);
    }

    /** "1" when the Huawei login is offered (setHuaSwitch). */
    public String isHuaweiLoginEnabled() {
        return getString("hua_switch", "0");
    }

    public void setUploadLogSwitch(int value) {
        putInt("upload_log_switch", value);
    }

    public int getUploadLogSwitch() {
        return getInt("upload_log_switch", 0);
    }

    public void setUploadLogShowSwitch(int value) {
        putInt("upload_log_show_switch", value);
    }

    public int getUploadLogShowSwitch() {
        return getInt("upload_log_show_switch", 0);
    }

    public void setUploadLogUrl(String url) {
        putString("upload_log_url", url);
    }

    /** Where the log files go (setUploadLogUrl). */
    public String getUploadUrl() {
        return getString("upload_log_url", "");
    }

    public void setGoodsSkuUpperLimit(int limit) {
        putInt("goods_sku_upper_limit", limit);
    }

    /** The most pieces of one sku in the cart (setGoodsSkuUpperLimit). */
    public int getMaxNum() {
        return getInt("goods_sku_upper_limit", 0);
    }

    public void setOpenCardImg(int value) {
        putInt("open_card_img", value);
    }

    /** 1 when addresses ask for the id card pictures (setOpenCardImg). */
    public int getIdCardStatus() {
        return getInt("open_card_img", 0);
    }

    public void setHuaweiPaySwitch(int value) {
        putInt("huawei_pay_switch", value);
    }

    /** 1 when the phone maker's pay is offered (setHuaweiPaySwitch). */
    public int getSePayStatus() {
        return getInt("huawei_pay_switch", 0);
    }

    /** The user's choice whether the open-tag prompt shows. */
    public boolean isOpenTag() {
        return getBoolean("open_tag", false);
    }

    public void setOpenTag(boolean on) {
        putBoolean("open_tag", on);
    }

    /** The server's switch for the open-tag prompt. */
    public void setOpenTagEnabled(boolean enabled) {
        putBoolean("open_tag_enabled", enabled);
    }

    public boolean isOpenTagEnabled() {
        return getBoolean("open_tag_enabled", false);
    }

    // ---------------------------------------------------------------- customer service

    public void setServiceUrl(String url) {
        putString("service_url", url);
    }

    /** The online customer service page (setServiceUrl). */
    public String getServiceUrl() {
        return getString("service_url", "");
    }

    public String getServiceLink() {
        return getServiceUrl();
    }

    public String getOnlineServiceUrl() {
        return getServiceUrl();
    }

    /** The online chat service; empty when the server sent none (setServiceUrl). */
    public String getChatServiceConfig() {
        return getServiceUrl();
    }

    public void setServicePhoneNumber(String phone) {
        putString("service_phone", phone);
    }

    /** The customer service phone number (setServicePhoneNumber). */
    public String getServicePhone() {
        return getString("service_phone", "");
    }

    public String getServiceOnlinePhone() {
        return getServicePhone();
    }

    public void setServiceIpPhone(String ipPhone) {
        putString("service_ip_phone", ipPhone);
    }

    /** The customer service call over the internet (setServiceIpPhone). */
    public String getServiceIpPhone() {
        return getString("service_ip_phone", "");
    }

    /** The other contact way of the service, the internet call (setServiceIpPhone). */
    public String getAltChatServiceConfig() {
        return getServiceIpPhone();
    }

    /** The page the chat's rating message links to: the online service page (setServiceUrl). */
    public String getContentUrl() {
        return getServiceUrl();
    }

    // ---------------------------------------------------------------- address database

    public int getAddrVersion() {
        return getInt("addr_version", 0);
    }

    public void setAddrVersion(int version) {
        putInt("addr_version", version);
    }

    /**
     * The version of the address database is stored once a database is in place, so that a
     * failed download is tried again on the next start.
     */
    public boolean needSaveAddrVersion() {
        return isDatabaseCopied();
    }

    /** The address database was copied from the assets or downloaded. */
    public boolean isDatabaseCopied() {
        return getBoolean("address_db_ready", false);
    }

    public boolean isAddressDbExist() {
        return isDatabaseCopied();
    }

    public void setAddressDbCopied(boolean copied) {
        putBoolean("address_db_ready", copied);
    }

    public void setDatabaseReady(boolean ready) {
        putBoolean("address_db_ready", ready);
    }
}
