/*
 * Stores app settings, user session fields, timestamps and small JSON blobs in one private
 * SharedPreferences file. Each key has a getter and setter pair, and the getter returns a default
 * when the key is absent. Guided activities are kept as one "|"-joined string. Saved accounts are
 * kept as a count plus indexed keys, mirrored in an in-memory list. The older screens' signed-in
 * user is a group of "user_" keys written and removed together. getInstance keeps the first
 * instance, and with it the Context from that first call.
 */
package com.pelvolin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper over the "com.pelvolin.ui" preferences file. Every write uses apply(), so the new value is
 * readable at once and reaches disk asynchronously.
 */
public class JPApiPrefs {

    /**
     * Created on the first getInstance call and then returned for every later call, whatever
     * Context those calls pass.
     */
    private static JPApiPrefs instance;
    private SharedPreferences prefs;
    public static String POINTSMALL_PREFIX = "pointsMall";
    /**
     * In-memory copy of the saved accounts, filled from the file on first use; after that it is
     * changed alongside each write and never re-read.
     */
    private List<String> accounts;

    /**
     * Public, so callers can also build separate instances that share the file but not the cached
     * account list.
     */
    public JPApiPrefs(Context context) {
        prefs = context.getSharedPreferences("com.pelvolin.ui", Context.MODE_PRIVATE);
    }

    public static JPApiPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new JPApiPrefs(context);
        }
        return instance;
    }

    public boolean activityIsGuided(String activityName) {
        boolean isGuided = false;
        // A null or empty name is never guided, which also stops the empty first piece from split
        // from matching anything.
        if (activityName == null || "".equalsIgnoreCase(activityName)) {
            return isGuided;
        }

        String values = prefs.getString("guide_activity", "");
        // The stored string starts with "|", so "|Main|Cart" splits into "", "Main" and "Cart";
        // the comparison ignores case.
        String[] activities = values.split("\\|");
        for (String act : activities) {
            if (activityName.equalsIgnoreCase(act)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置某Activity已经引导
     */
    public void setIsGuided(String activityName) {
        if (activityName == null || "".equals(activityName)) {
            return;
        }
        String value = prefs.getString("guide_activity", "");
        // Appends without checking whether the name is already stored, so guiding the same
        // activity twice stores it twice. Starting from "", one call with Main gives "|Main".
        value = new StringBuilder(value).append("|").append(activityName).toString();
        prefs.edit().putString("guide_activity", value).apply();
    }

    public int getPreVerCode() {
        // 0 until setVerCode is first called.
        return prefs.getInt("preAppCode", 0);
    }

    public void setVerCode(int verCode) {
        prefs.edit().putInt("preAppCode", verCode).apply();
    }

    public boolean getIsFirstFavor() {
        // Defaults to true, so a fresh install counts as the first time.
        return prefs.getBoolean("isFirstFavor", true);
    }

    public void setIsFirstFavor(boolean isFirstFavor) {
        prefs.edit().putBoolean("isFirstFavor", isFirstFavor).apply();
    }

    public String getSearchHistory() {
        return prefs.getString("history", "");
    }

    public void removeSearchHistory() {
        prefs.edit().remove("history").apply();
    }

    public void saveSearchHistory(String history) {
        prefs.edit().putString("history", history).apply();
    }

    public long getClickTomorrowTime() {
        return prefs.getLong("tomoClick", 0);
    }

    public void setClickTomorrowTime(long time) {
        prefs.edit().putLong("tomoClick", time).apply();
    }

    public long getStartTime() {
        return prefs.getLong("starttime", 0);
    }

    public void setStartTime(long time) {
        prefs.edit().putLong("starttime", time).apply();
    }

    public long getInstallTime() {
        return prefs.getLong("installtime", 0);
    }

    public void setInstallTime(long time) {
        prefs.edit().putLong("installtime", time).apply();
    }

    public void setFirstStartTime(long time) {
        prefs.edit().putLong("firsttime", time).apply();
    }

    public long getFirstStartTime() {
        return prefs.getLong("firsttime", 0);
    }

    public void setSignNotice(boolean isSignNotice) {
        prefs.edit().putBoolean("sign_notice", isSignNotice).apply();
    }

    public boolean isSignNotice() {
        return prefs.getBoolean("sign_notice", false);
    }

    public void setOpenSwitch(boolean isOpen) {
        prefs.edit().putBoolean("open_notice", isOpen).apply();
    }

    public boolean getOpenSwitch() {
        return prefs.getBoolean("open_notice", false);
    }

    public void setActClickDate(Long date) {
        // The Long is unboxed for putLong, so a null argument throws NullPointerException.
        prefs.edit().putLong("actClickDate", date).apply();
    }

    /**
     * The stored long is boxed on return; 0 when never set.
     */
    public Long getActClickDate() {
        return prefs.getLong("actClickDate", 0);
    }

    public void setPriceNoticeVisible(boolean isVisible) {
        prefs.edit().putBoolean("price_notice_show", isVisible).apply();
    }

    public boolean getPriceNoticeVisible() {
        // Defaults to true, so the notice shows until it is turned off.
        return prefs.getBoolean("price_notice_show", true);
    }

    public void savePersonalJson(String value) {
        prefs.edit().putString("personal_json", value).apply();
    }

    public String getPersonalJson() {
        // Returns null rather than "" when nothing was saved; the same holds for the sign menu and
        // cookie getters below.
        return prefs.getString("personal_json", null);
    }
    
    public void saveSignMenuJson(String value) {
        prefs.edit().putString("SignMenu", value).apply();
    }

    public String getSignMenuJson() {
        return prefs.getString("SignMenu", null);
    }
    
    public void savetbCookie(String value) {
        prefs.edit().putString("tbCookie", value).apply();
    }

    public String gettbCookie() {
        return prefs.getString("tbCookie", null);
    }


    public long getWakeUpTime() {
        return prefs.getLong("wakeuptime", 0);
    }

    public void setWakeUpTime(long time) {
        prefs.edit().putLong("wakeuptime", time).apply();
    }

    public void setBrowseTbWebDate(long time) {
        prefs.edit().putLong("browse_tbweb_date", time).apply();
    }
    
    public long getBrowseTbWebDate() {
       return prefs.getLong("browse_tbweb_date", 0);
    }
    
    public void setBrowseTbWebTimes(int times) {
        prefs.edit().putInt("browse_tbweb_times", times).apply();
    }
    
    public int getBrowseTbWebTimes() {
       return prefs.getInt("browse_tbweb_times", 0);
    }

    public void setVersionStatus(int value) {
        prefs.edit().putInt("version_status", value).apply();
    }

    public int getVersionStatus() {
        return prefs.getInt("version_status", 0);
    }

    public void setClickTimeWithGiftIcon(long time) {
        prefs.edit().putLong("clicktime_gift", time).apply();
    }

    public long getClickTimeWithGiftIcon() {
        return prefs.getLong("clicktime_gift", 0);
    }

    public void setClickTimeWithSignBtn(long time) {
        prefs.edit().putLong("clicktime_sign", time).apply();
    }

    public long getClickTimeWithSignBtn() {
        return prefs.getLong("clicktime_sign", 0);
    }

    
    public boolean getSignTips(){
        return prefs.getBoolean("sign_tips", false);
    }

    public void setTbIfonLoginTips(boolean tBLogin){
        prefs.edit().putBoolean("tbLoginTips", tBLogin).apply();
    };
    
    public boolean getTbIfonLoginTips(){
        // Defaults to true, unlike the neighbouring sign flags, which default to false.
        return prefs.getBoolean("tbLoginTips", true);
    };
    
    public void setSignTips(boolean isTips){
        prefs.edit().putBoolean("sign_tips", isTips).apply();
    };

    public void setSexSelect(boolean hasSex) {
        prefs.edit().putBoolean("setting_sex",hasSex).apply();
    }
    
    public boolean getSexSelect(){
        return prefs.getBoolean("setting_sex",false);
    }
    

    /**
     * Clears only the guided-activity list, so every activity counts as unguided again; all other
     * keys stay.
     */
    public void resetData() {
        prefs.edit().remove("guide_activity").apply();
    }

    /**
     * Moves an existing account to the end, or appends a new one, so the list runs from oldest to
     * latest save. For example, [a,b,c] saving a gives [b,c,a], written as account_size 3 and
     * account_0 to account_2. Null or empty values write nothing.
     */
    public void saveAccount(String value) {
        if (!TextUtils.isEmpty(value)) {
            if (accounts == null) {
                accounts = getAccounts();
            }
            if (accounts.contains(value)) {
                accounts.remove(value);
            }
            accounts.add(value);
            int size = accounts.size();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("account_size", size);
            for (int i = 0; i < size; i++) {
                editor.putString("account_" + i, accounts.get(i));
            }
            editor.apply();
        }
    }

    public List<String> getAccounts() {
        // Loads account_size entries from account_0 onward only once, using "" for a missing
        // index. Later calls return the same mutable list that saveAccount and deleteAccount
        // change.
        if (accounts == null) {
            accounts = new ArrayList<>();
            int count = prefs.getInt("account_size", 0);
            for (int i = 0; i < count; i++) {
                accounts.add(prefs.getString("account_" + i, ""));
            }
        }
        return accounts;
    }

    /**
     * Removes the account and rewrites the rest from index 0. The key at the old last index stays
     * in the file but lies at or past account_size, so getAccounts never reads it. An unknown or
     * empty value writes nothing.
     */
    public void deleteAccount(String value) {
        if (!TextUtils.isEmpty(value)) {
            if (accounts == null) {
                accounts = getAccounts();
            }

            if (accounts.contains(value)) {
                accounts.remove(value);
                int size = accounts.size();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("account_size", size);
                for (int i = 0; i < size; i++) {
                    editor.putString("account_" + i, accounts.get(i));
                }
                editor.apply();
            }
        }
    }

    public void setIsShowGuideArrow(boolean isShow){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("guide_arrow",isShow);
        editor.apply();
    }

    public boolean getIsShowGuideArrow(){
        return prefs.getBoolean("guide_arrow",false);
    }

    public void setIsShowPurseIntroduce(boolean isShow){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IsShowPurseIntroduce",isShow);
        editor.apply();
    }

    public boolean getIsShowPurseIntroduce(){
        // Defaults to true, as does the order-sale tips flag below, so both show until turned off.
        return prefs.getBoolean("IsShowPurseIntroduce",true);
    }


    public void setIsShowOrderSaleTips(boolean isShow){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isShowOrderSaleTips",isShow);
        editor.apply();
    }

    public boolean getIsShowOrderSaleTips(){
        return prefs.getBoolean("isShowOrderSaleTips",true);
    }
    
    
    public void setRemindNum(int num){
        prefs.edit().putInt("remindNum", num).apply();
    }
    
    public int getRemindNum(){
        return prefs.getInt("remindNum", 0);
    }
    

    // ---- the signed-in user of the older screens

    public void setUserInfo(String uid, String s_uid, String sign, String username, String points, String avatarUrl,
                            String has_sign, String continue_sign_count, String sign_points) {
        // Marks the user logged in and saves all nine fields in one edit, so they reach the file
        // together.
        prefs.edit().putBoolean("user_is_login", true)
                .putString("user_uid", uid)
                .putString("user_s_uid", s_uid)
                .putString("user_sign", sign)
                .putString("user_name", username)
                .putString("user_points", points)
                .putString("user_avatar", avatarUrl)
                .putString("user_has_sign", has_sign)
                .putString("user_continue_sign_count", continue_sign_count)
                .putString("user_sign_points", sign_points)
                .apply();
    }

    public void clearUserInfo() {
        // Removes the login flag and every field setUserInfo writes, so isLogin turns false and
        // each getter falls back to its default.
        prefs.edit().remove("user_is_login").remove("user_uid").remove("user_s_uid").remove("user_sign")
                .remove("user_name").remove("user_points").remove("user_avatar").remove("user_has_sign")
                .remove("user_continue_sign_count").remove("user_sign_points").apply();
    }

    public boolean isLogin() {
        return prefs.getBoolean("user_is_login", false);
    }

    public String getUid() {
        return prefs.getString("user_uid", "");
    }

    public String getS_Uid() {
        return prefs.getString("user_s_uid", "");
    }

    public String getSign() {
        return prefs.getString("user_sign", "");
    }

    public String getUserName() {
        return prefs.getString("user_name", "");
    }

    public String getAvatarUrl() {
        return prefs.getString("user_avatar", "");
    }

    /** The user's points ("聚豆"). */
    public String getJDcount() {
        // Defaults to "0", not "", so an absent value still reads as a number string.
        return prefs.getString("user_points", "0");
    }

    /**
     * Writes the key that setUserInfo fills, updating the points without touching the other user
     * fields.
     */
    public void setJDcount(String points) {
        prefs.edit().putString("user_points", points).apply();
    }

    /** When the user last signed in (ms), 0 if never. */
    public long getSignInTime() {
        return prefs.getLong("sign_in_time", 0);
    }

    public void setSignInTime(long time) {
        prefs.edit().putLong("sign_in_time", time).apply();
    }

    /** Set when the user switched accounts, until the new account's sign-in state is shown. */
    public boolean getSwitchAccountSign() {
        return prefs.getBoolean("switch_account_sign", false);
    }

    public void setSwitchAccountSign(boolean value) {
        prefs.edit().putBoolean("switch_account_sign", value).apply();
    }

    /** The reminders last fetched (JSON text), "" when none. */
    public String getRemindInfoList() {
        return prefs.getString("remind_info_list", "");
    }

    public void saveRemindInfoList(String json) {
        prefs.edit().putString("remind_info_list", json).apply();
    }

    /** The app ticks the configuration stored (ConfigPrefs), null when none. */
    public String getAppTicks() {
        // Not stored in this file: reads through ConfigPrefs with the context from
        // AppContextHolder, so it does not depend on this instance.
        return ConfigPrefs.getInstance(com.pelvolin.lib.AppContextHolder.getContext()).getAppTicks();
    }

    // ---- the search history of the search result screen: keywords joined by ","

    public String getData() {
        return prefs.getString("search_data", "");
    }

    public void setAddData(String data) {
        prefs.edit().putString("search_data", data).apply();
    }

    /**
     * Removes the key, so getData returns "" afterwards.
     */
    public void setRemoveData() {
        prefs.edit().remove("search_data").apply();
    }
}
