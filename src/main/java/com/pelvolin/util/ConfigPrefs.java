/*
 * Wraps one private preferences file of server-sent switches, cached texts, timestamps and
 * counters behind a lazily made shared instance. Each value is reached by a getter and a setter
 * that repeat the same literal key, so both strings must change together. Most methods touch one
 * key. getFavorite_notification instead chooses a default by key, the item-new methods build a key
 * per item, and setUrlList also passes the list on to JPUrl. Defaults vary by key, so check the
 * getter before assuming 0 or empty.
 */
package com.pelvolin.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.R;

/**
 * These are typed getters and setters over the preferences file "com.pelvolin.lib.config". Every
 * setter uses apply(), so later reads see the value at once while the disk write happens
 * asynchronously. The second argument of each getter is what callers get when the key was never
 * written.
 */
public class ConfigPrefs {

    /**
     * Opened through the context given to the constructor; mContext keeps that context's
     * application context and is read only by getFavorite_notification, to load default strings.
     */
    private SharedPreferences prefs;
    private Context mContext;

    /**
     * Set by the first getInstance call and kept for the life of the process.
     */
    private static ConfigPrefs instance;
    /**
     * Public and not final, so reassigning one changes which key getFavorite_notification maps to
     * which default.
     */
    public static String FAVOR_BEFORE_BUTTON = "Favor_before_button";
    public static String FAVOR_BEFORE_CONTENT = "Favor_before_content";
    public static String FAVOR_AFTER_BUTTON = "Favor_after_button";
    public static String FAVOR_AFTER_CONTENT = "Favor_after_content";

    /**
     * Values for has_home_corner_icon; the no-corner value is also what getHasHomeCornerIcon gives
     * when the key is unset.
     */
    public static final int FLAG_NO_HOME_CORNER = 0;
    public static final int FLAG_HAS_HOME_CORNER = 1;

    static {
        // Boolean.FALSE unboxes to false, so the print never runs; the block just references Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Public, so instances besides the shared one can be made; all of them use the same named
     * file, and Android hands back one preferences object per file name within a process.
     */
    public ConfigPrefs(Context context) {
        mContext = context.getApplicationContext();
        prefs = context.getSharedPreferences("com.pelvolin.lib.config", Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used; later calls return that first instance whatever
     * context they pass.
     */
    public static ConfigPrefs getInstance(Context context) {
        if (instance == null)
            instance = new ConfigPrefs(context);

        return instance;
    }

    /**
     * app_config
     */
    public int getAppClient() {
        // The key is app_config, although the method name says client; setAppClient writes the
        // same key.
        return prefs.getInt("app_config", 0);
    }

    public void setAppClient(int app_config) {
        prefs.edit().putInt("app_config", app_config).apply();
    }

    /**
     * app_platform
     */
    public int getAppPlatform() {
        return prefs.getInt("app_platform", 0);
    }

    public void setAppPlatform(int app_platform) {
        prefs.edit().putInt("app_platform", app_platform).apply();
    }

    /**
     * dropdownpic
     */
    public void setDropdownpic(String dropdownpic) {
        // putString with null removes the key, so the next getDropdownpic gives null again.
        prefs.edit().putString("dropdownpic", dropdownpic).apply();
    }

    public String getDropdownpic() {
        // Returns null, not an empty string, when unset, as getAppTicks and getSiteJson also do;
        // callers must check for null.
        return prefs.getString("dropdownpic", null);
    }

    /**
     * set get Deltatime
     */
    public long getDeltatime() {
        // Gives 0 when never written, so a caller can't tell an unset delta from a stored zero.
        return prefs.getLong("deltatime", 0);
    }

    public void setDeltatime(long deltatime) {
        prefs.edit().putLong("deltatime", deltatime).apply();
    }

    /**
     * jpid
     */
    public String getJPID() {
        return prefs.getString("jpid", "");
    }

    public void setJPID(String jpid) {
        prefs.edit().putString("jpid", jpid).apply();
    }

    /**
     * app ticks
     */
    public void saveAppTicks(String appticks) {
        prefs.edit().putString("appticks", appticks).apply();
    }

    public String getAppTicks() {
        return prefs.getString("appticks", null);
    }

    /**
     * taobaoCart
     */
    public void setTaobaoCart(int taobaoCart) {
        prefs.edit().putInt("taobaoCart", taobaoCart).apply();
    }

    /**
     * Gives -1 when never written, which sets it apart from any stored 0 or 1; getTaobaoOrderlist
     * follows the same rule.
     */
    public int getTaobaoCart() {
        return prefs.getInt("taobaoCart", -1);
    }

    /**
     * taobaoOrderlist
     */
    public void setTaobaoOrderlist(int taobaoOrderlist) {
        prefs.edit().putInt("taobaoOrderlist", taobaoOrderlist).apply();
    }

    public int getTaobaoOrderlist() {
        return prefs.getInt("taobaoOrderlist", -1);
    }

    /*
     * get, set Dynamic Cookie
     */
    public String getDynamicCookie(String dynamiccookie) {
        // The argument is not read; the call returns the stored cookie, or "" when none was saved.
        return prefs.getString("dynamicCookie", "");
    }

    public void setDynamicCookie(String dynamiccookie) {
        prefs.edit().putString("dynamicCookie", dynamiccookie).apply();
    }

    public int getShopCarNum() {
        return prefs.getInt("shopcarNum", 0);
    }

    public void setShopCarNum(int num) {
        prefs.edit().putInt("shopcarNum", num).apply();
    }

    /**
     * Boxes the stored long into a Long; with nothing stored it is 0, never null. getStopTime
     * works the same way.
     */
    public Long getSystemTime() {
        return prefs.getLong("systemTime", 0);
    }

    public void setSystemTime(long systemTime) {
        prefs.edit().putLong("systemTime", systemTime).apply();
    }


    public void setStopTime(long systemTime) {
        prefs.edit().putLong("stopTime", systemTime).apply();
    }

    public Long getStopTime() {
        return prefs.getLong("stopTime", 0);
    }

    public void setIs_randomkeyboard(String status) {
        prefs.edit().putString("is_randomkeyboard", status).apply();
    }

    /**
     * The switch is kept as a string, so callers compare it against the text "0" rather than an
     * int; remobile_switch and the two login switches further down do the same.
     */
    public String getIs_randomkeyboard() {
        return prefs.getString("is_randomkeyboard", "0");
    }

    public void setRemobileSwitch(String data) {
        prefs.edit().putString("remobile_switch", data).apply();
    }

    public String getRemobileSwitch() {
        return prefs.getString("remobile_switch", "0");
    }

    public void setServiceOnlineUrl(String data) {
        prefs.edit().putString("ServiceOnlineUrl", data).apply();
    }

    public String getServiceOnlineUrl() {
        return prefs.getString("ServiceOnlineUrl", "");
    }

    public void setServiceOnlinePhone(String data) {
        prefs.edit().putString("phoneNumber", data).apply();
    }

    public String getServiceOnlinePhone() {
        return prefs.getString("phoneNumber", "");
    }

    public void setServiceIpPhone(String data) {
        prefs.edit().putString("ipPhone", data).apply();
    }

    public String getServiceIpPhone() {
        // Falls back to a built-in app-scheme link, not an empty string, when no value was ever
        // saved.
        return prefs.getString("ipPhone", "qimi://pelvolin?type=44&content=4000000000");
    }

    public void saveSiteTime(long date) {
        prefs.edit().putLong("site_save_time", date).apply();
    }

    /**
     * Gives 0 when no site time was saved; this key is written and read separately from site_json.
     */
    public long getSiteTime() {
        return prefs.getLong("site_save_time", 0);
    }

    public void saveSiteJson(String message) {
        prefs.edit().putString("site_json", message).apply();
    }

    public String getSiteJson() {
        return prefs.getString("site_json", null);
    }

    public void saveCommentSwitch(int status) {
        prefs.edit().putInt("comment_switch", status).apply();
    }

    public int getCommentSwitch() {
        return prefs.getInt("comment_switch", 0);
    }

    public void setAddCartGuidSwitch(boolean status) {
        prefs.edit().putBoolean("add_cart_guid_switch", status).apply();
    }

    public boolean getAddCartGuidSwitch() {
        return prefs.getBoolean("add_cart_guid_switch", false);
    }

    public void setMaaOrHttpDns(int maa) {
        prefs.edit().putInt("maaorhttpdns", maa).apply();
    }

    public int getMaaOrHttpDns() {
        return prefs.getInt("maaorhttpdns", 0);
    }

    public void setWebviewProxy(int num) {
        prefs.edit().putInt("webviewproxy", num).apply();
    }

    public int getWebviewProxy() {
        return prefs.getInt("webviewproxy", 0);
    }

    public boolean getIsCopyAddressDb() {
        return prefs.getBoolean("isCopyAddressDb", false);
    }

    public void setIsCopyAddressDb(boolean status) {
        prefs.edit().putBoolean("isCopyAddressDb", status).apply();
    }

    public void saveThreeSettings(String data) {
        prefs.edit().putString("three_settings", data).apply();
    }

    public String getThreeSettings() {
        // Gives an empty string, not null, when unset, unlike cached texts such as site_json.
        return prefs.getString("three_settings", "");
    }

    public void setToSwitch(boolean status) {
        prefs.edit().putBoolean("to_switch", status).apply();
    }

    public boolean isToSwitch() {
        return prefs.getBoolean("to_switch", false);
    }

    public void setOfficialVersion(boolean status) {
        prefs.edit().putBoolean("official_version", status).apply();
    }

    public boolean isOfficialVersion() {
        // Stays false until a setter writes true; to_switch follows the same rule.
        return prefs.getBoolean("official_version", false);
    }

    /**
     * Read back by getApp_guid_toswitch, which is declared further down, after the favorite
     * methods.
     */
    public void setApp_guid_toswitch(int status) {
        prefs.edit().putInt("app_guid_toswitch", status).apply();
    }

    /**
     * Writes under whatever key is passed, but getFavorite_notification returns stored text only
     * for the four FAVOR_ keys; any other key is saved yet reads back as "".
     */
    public void saveFavorite_notification(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Button keys default to "", and content keys to the tip_collect or tip_collected string
     * resource. Example: with FAVOR_AFTER_CONTENT never saved, the tip_collected text comes back;
     * an unknown key gives "" without reading the file.
     */
    public String getFavorite_notification(String key) {
        if (FAVOR_BEFORE_BUTTON.equals(key)) {
            return prefs.getString(key, "");
        } else if (FAVOR_BEFORE_CONTENT.equals(key)) {
            return prefs.getString(key, mContext.getResources().getString(R.string.tip_collect));
        } else if (FAVOR_AFTER_BUTTON.equals(key)) {
            return prefs.getString(key, "");
        } else if (FAVOR_AFTER_CONTENT.equals(key)) {
            return prefs.getString(key, mContext.getResources().getString(R.string.tip_collected));
        } else {
            return "";
        }
    }

    public int getApp_guid_toswitch() {
        return prefs.getInt("app_guid_toswitch", 0);
    }

    public void setEnableProtobuf(boolean status) {
        prefs.edit().putBoolean("enable_protobuf", status).apply();
    }

    public boolean getEnableProtobuf() {
        return prefs.getBoolean("enable_protobuf", false);
    }

    public void setSaleEnable(boolean status) {
        prefs.edit().putBoolean("enable_sale", status).apply();
    }

    public boolean getEnableSale() {
        return prefs.getBoolean("enable_sale", false);
    }

    public void setIsCopySuccessDb(boolean status) {
        prefs.edit().putBoolean("IsCopySuccess", status).apply();
    }

    public boolean getIsCopySuccessDb() {
        // Uses a separate key from isCopyAddressDb; each flag is false until set.
        return prefs.getBoolean("IsCopySuccess", false);
    }

    public int getDbVersion() {
        // Gives the fixed default shown when no version was stored, so a fresh install reads as
        // that version.
        return prefs.getInt("version", 2014103101);
    }

    public void setDbVersion(int version) {
        prefs.edit().putInt("version", version).apply();
    }

    public void setHomePersonalcenter(int homePersonalcenter) {
		prefs.edit().putInt("homePersonalcenter", homePersonalcenter).apply();
	}

	public void setFavorite(int favorite) {
		prefs.edit().putInt("favorite", favorite).apply();
	}

	public void setCart(int cart) {
		prefs.edit().putInt("cart", cart).apply();
	}

	/**
	 * Defaults differ per key: homePersonalcenter, favorite and signin give 1 when unset, while
	 * cart gives 2.
	 */
	public int getHomePersonalcenter() {
		return prefs.getInt("homePersonalcenter", 1);
	}

	public int getFavorite() {
		return prefs.getInt("favorite", 1);
	}

	public int getCart() {
		return prefs.getInt("cart",2);
	}

	public void setSignin(int signin) {
		prefs.edit().putInt("signin", signin).apply();
	}

	public int getSignin() {
		return prefs.getInt("signin",  1);
	}

    public String getUid() {
        return prefs.getString("uid", "");
    }

    public void setUid(String uid) {
        prefs.edit().putString("uid", uid).apply();
    }

    public void setUtypeSwitch(int status) {
        prefs.edit().putInt("is_get_utype", status).apply();
    }

    public int getUtypeSwitch() {
        // Defaults to 1 when unset, as getPersonalConfig does, unlike most int switches here,
        // which default to 0.
        return prefs.getInt("is_get_utype", 1);
    }

    public void setRedpointSwitch(int status) {
        prefs.edit().putInt("request_redpoint", status).apply();
    }

    public int getRedpointSwitch() {
        return prefs.getInt("request_redpoint", 0);
    }

    public void setPersonalConfig(int status) {
        prefs.edit().putInt("personalConfig", status).apply();
    }

    public int getPersonalConfig() {
        return prefs.getInt("personalConfig", 1);
    }

    public void setIsApiHttps(int status) {
        prefs.edit().putInt("is_api_https", status).apply();
    }

    /**
     * The four is_*_https flags each default to 1 when unset.
     */
    public int getIsApiHttps() {
        return prefs.getInt("is_api_https", 1);
    }

    public void setIsMapiHttps(int status) {
        prefs.edit().putInt("is_mapi_https", status).apply();
    }

    public int getIsMapiHttps() {
        return prefs.getInt("is_mapi_https", 1);
    }

    public void setIsMuserHttps(int status) {
        prefs.edit().putInt("is_muser_https", status).apply();
    }

    public int getIsMuserHttps() {
        return prefs.getInt("is_muser_https", 1);
    }

    public void setIsMtradeHttps(int status) {
        prefs.edit().putInt("is_mtrade_https", status).apply();
    }

    public int getIsMtradeHttps() {
        return prefs.getInt("is_mtrade_https", 1);
    }

    public int getIsUploadLog() {
        return prefs.getInt("is_upload_log", 0);
    }

    public void setIsUploadLog(int status) {
        prefs.edit().putInt("is_upload_log", status).apply();
    }

    public int getIsShowSwitch() {
        return prefs.getInt("is_show_switch", 0);
    }

    public void setIsShowSwitch(int status) {
        prefs.edit().putInt("is_show_switch", status).apply();
    }

    public String getUploadLogUrl() {
        return prefs.getString("upload_log_url", "");
    }

    public void setUploadLogUrl(String url) {
        prefs.edit().putString("upload_log_url", url).apply();
    }

    public void setUtmQuickLogin(int status) {
        prefs.edit().putInt("is_quicklogin", status).apply();
    }

    public int getUtmQuickLogin() {
        return prefs.getInt("is_quicklogin", 0);
    }

    public String getHomeCornerLogo() {
        return prefs.getString("home_corner_logo", "");
    }

    public void setHomeCornerLogo(String url) {
        prefs.edit().putString("home_corner_logo", url).apply();
    }

    public String getHomeCornerJumpUrl() {
        // Reads home_corner_link; the key name differs from the method name.
        return prefs.getString("home_corner_link", "");
    }

    public void setHomeCornerJumpUrl(String url) {
        prefs.edit().putString("home_corner_link", url).apply();
    }

    public int getHasHomeCornerIcon() {
        return prefs.getInt("has_home_corner_icon", FLAG_NO_HOME_CORNER);
    }

    public void setHasHomeCornerIcon(int status) {
        prefs.edit().putInt("has_home_corner_icon", status).apply();
    }
    public int getOrderToPayTipTime() {
        // Unset gives 15 * 60 * 1000 = 900000; the value is stored as an int, so anything above
        // Integer.MAX_VALUE cannot be kept.
        return prefs.getInt("orderToPayTipTime", 15 * 60 *1000);
    }
    public void setOrderToPayTipTime(int status) {
        prefs.edit().putInt("orderToPayTipTime", status).apply();
    }
    
    public String getSharePlatforms() {
        return prefs.getString("sharePlatforms", "");
    }
    
    public void setSharePlatforms(String status) {
        prefs.edit().putString("sharePlatforms", status).apply();
    }

    /**
     * Paired by key, not by name, with the getter two methods down; the next pair is built the
     * same way.
     */
    public void setXiaomi_Switch(String status){
        prefs.edit().putString("xiaomi_login_switch",status).apply();
    }

    public String getXiaomiLoginSwitch(){
        return prefs.getString("xiaomi_login_switch", "0");
    }

    public void setHuawei_Switch(String status){
        prefs.edit().putString("huawei_login_switch",status).apply();
    }

    public String getHuaweiLoginSwitch(){
        return prefs.getString("huawei_login_switch", "0");
    }

    /**
     * Boxes the stored long; it is 0 when unset, never null.
     */
    public Long getCloseNotificationDate() {
        return prefs.getLong("close_notification_date", 0);
    }

    /**
     * Takes a boxed Long that is unboxed for putLong, so date must not be null.
     */
    public void setCloseNotificationDate(Long date) {
        prefs.edit().putLong("close_notification_date", date).apply();
    }

    public int getAboutPelvolin() {
        return prefs.getInt("about_pelvolin", 0);
    }

    public void setAboutPelvolin(int value) {
        prefs.edit().putInt("about_pelvolin", value).apply();
    }

    public String getBaichuanLogin() {
        return prefs.getString("baichuan_login", "");
    }

    public void setBaichuanLogin(String value) {
        prefs.edit().putString("baichuan_login", value).apply();
    }

    public String getBaichuanSwitch() {
        return prefs.getString("baichuan_switch", "");
    }

    public void setBaichuanSwitch(String value) {
        prefs.edit().putString("baichuan_switch", value).apply();
    }

    public int getBgpicSwitch() {
        return prefs.getInt("bgpic_switch", 0);
    }

    /**
     * The save and set prefixes behave the same here: both write one key with apply.
     */
    public void saveBgpicSwitch(int value) {
        prefs.edit().putInt("bgpic_switch", value).apply();
    }

    public int getFrcnt() {
        return prefs.getInt("frcnt", 0);
    }

    public void setFrcnt(int value) {
        prefs.edit().putInt("frcnt", value).apply();
    }

    public int getFrid() {
        return prefs.getInt("frid", 0);
    }

    public void setFrid(int value) {
        prefs.edit().putInt("frid", value).apply();
    }

    public String getGuestSwitch() {
        return prefs.getString("guest_switch", "");
    }

    public void setGuestSwitch(String value) {
        prefs.edit().putString("guest_switch", value).apply();
    }

    public int getLeftPersonalCenter() {
        return prefs.getInt("left_personal_center", 0);
    }

    public void setLeftPersonalCenter(int value) {
        prefs.edit().putInt("left_personal_center", value).apply();
    }

    /**
     * Uses its own "maa" key, separate from maaorhttpdns; nothing here links the two.
     */
    public boolean getMaa() {
        return prefs.getBoolean("maa", false);
    }

    public void setMaa(boolean value) {
        prefs.edit().putBoolean("maa", value).apply();
    }

    public int getMall() {
        return prefs.getInt("mall", 0);
    }

    public void setMall(int value) {
        prefs.edit().putInt("mall", value).apply();
    }

    public String getMenuLeftBgurl() {
        return prefs.getString("menu_left_bgurl", "");
    }

    public void saveMenuLeftBgurl(String value) {
        prefs.edit().putString("menu_left_bgurl", value).apply();
    }

    public int getShowCouponsSwitch() {
        return prefs.getInt("show_coupons_switch", 0);
    }

    public void setShowCouponsSwitch(int value) {
        prefs.edit().putInt("show_coupons_switch", value).apply();
    }

    public String getToSwitchContent() {
        return prefs.getString("to_switch_content", "");
    }

    public void setToSwitchContent(String value) {
        prefs.edit().putString("to_switch_content", value).apply();
    }

    public String getToSwitchRuleId() {
        return prefs.getString("to_switch_rule_id", "");
    }

    public void setToSwitchRuleId(String value) {
        prefs.edit().putString("to_switch_rule_id", value).apply();
    }

    public String getUninstallReason() {
        return prefs.getString("uninstall_reason", "");
    }

    public void setUninstallReason(String value) {
        prefs.edit().putString("uninstall_reason", value).apply();
    }

    /** Whether the "new" mark of a left menu item has been clicked away. */
    public boolean getItemNewHasClick(String item) {
        // The key is built per item: item "coupon" reads item_new_has_click_coupon, and a null
        // item reads item_new_has_click_null. Unset means false, so each mark starts unclicked.
        return prefs.getBoolean("item_new_has_click_" + item, false);
    }

    public void setItemNewHasClick(String item, boolean clicked) {
        // Writes the same per-item key that getItemNewHasClick builds, so both must receive the
        // same item string.
        prefs.edit().putBoolean("item_new_has_click_" + item, clicked).apply();
    }

    /**
     * The API address list the server hands down; it also goes to the URL table (JPUrl), which
     * the API addresses are looked up in.
     */
    public void setUrlList(String urlList) {
        // Saved before JPUrl is called, so the stored copy stays even if a JPUrl call throws.
        prefs.edit().putString("url_list", urlList).apply();
        com.pelvolin.ui.common.util.JPUrl.saveURLList(urlList);
        com.pelvolin.ui.common.util.JPUrl.updateDynamicURL(urlList);
    }
}
