/*
 * Reads and writes the signed-in user's profile, sign-in streak and favorite goods list as string
 * or long entries in one preferences file, through a shared instance. Login state is derived from
 * the stored uid and sign rather than from the isLogin flag. clearUserInfo wipes every entry in
 * the file at once. Favorite ids are kept as one comma-terminated string that putFavorGoodsId
 * appends to and deleteGoodsIdFromFavor rewrites.
 */
package com.pelvolin.aftersales.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * User data kept in the private preferences file "com.pelvolin.aftersales.user". Every setter uses
 * apply(), so the new value is visible in memory at once and written to disk later.
 */
public class UserPrefs {

    public static final String SIGN = "sign";
    public static final String POINTS = "points";
    public static final String UID = "uid";
    public static final String S_UID = "s_uid";
    public static final String AVATAR = "avatar";
    public static final String USERNAME = "username";
    public static final String MOBILE = "mobile";

    public static final String ISLOGIN = "isLogin";
    private SharedPreferences prefs;

    public static final String HAS_SIGN = "has_sign";
    public static final String SIGN_DAYS = "sign_days";
    public static final String SIGN_POINT = "sign_point";
    public static final String LOGINSOURCE = "loginsource";
    /**
     * Created lazily by getInstance with no locking, from the context of the first call; contexts
     * passed later are ignored. The public constructor lets other instances exist, and they read
     * the same file.
     */
    private static UserPrefs instance;

    public UserPrefs(Context context) {
        prefs = context.getSharedPreferences("com.pelvolin.aftersales.user", Context.MODE_PRIVATE);
    }

    public static UserPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new UserPrefs(context);
        }
        return instance;
    }

    public boolean isLogin() {
        // Both uid and sign must be non-empty. The ISLOGIN value written by setIsLogin plays no
        // part in this result.
        if (!TextUtils.isEmpty(getUid()) && !TextUtils.isEmpty(getSign())) {
            return true;
        }
        return false;
    }

    public void setIsLogin(boolean login) {
        prefs.edit().putBoolean(ISLOGIN, login).apply();
    }

    public String getS_Uid() {
        return prefs.getString(S_UID, "");
    }

    public void setS_Uid(String s_uid) {
        prefs.edit().putString(S_UID, s_uid).apply();
    }

    public String getUid() {
        return prefs.getString(UID, "");
    }

    public void setUid(String uid) {
        prefs.edit().putString(UID, uid).apply();
    }

    public String getSign() {
        return prefs.getString(SIGN, "");
    }

    public void setSign(String sign) {
        prefs.edit().putString(SIGN, sign).apply();
    }

    public String getUserName() {
        return prefs.getString(USERNAME, "");
    }

    public void setUserName(String username) {
        prefs.edit().putString(USERNAME, username).apply();
    }

    public String getJDcount() {
        // Stored under the POINTS key. An absent value reads as "0", as do sign days and sign
        // points below.
        return prefs.getString(POINTS, "0");
    }

    public void setJDcount(String points) {
        prefs.edit().putString(POINTS, points).apply();
    }

    public String getAvatarUrl() {
        return prefs.getString(AVATAR, "");
    }

    public void setAvatarUrl(String avatar) {
        prefs.edit().putString(AVATAR, avatar).apply();
    }

    public void setSignInTime(final long timestamp) {
        // Kept as a long under the HAS_SIGN key, and read back as 0 when nothing was stored.
        prefs.edit().putLong(HAS_SIGN, timestamp).apply();
    }

    public long getSignInTime() {
        return prefs.getLong(HAS_SIGN, 0L);
    }

    public String getSigndays() {
        return prefs.getString(SIGN_DAYS, "0");
    }

    public void setSigndays(String sign_days) {
        prefs.edit().putString(SIGN_DAYS, sign_days).apply();
    }

    public String getSign_point() {
        return prefs.getString(SIGN_POINT, "0");
    }

    public void setSign_point(String sign_point) {
        prefs.edit().putString(SIGN_POINT, sign_point).apply();
    }

    public String getMobile() {
        return prefs.getString(MOBILE, "");
    }

    public void setMobile(String mobile) {
        prefs.edit().putString(MOBILE, mobile).apply();
    }

    public String getXiaoMiKabaoData() {
        return prefs.getString("XiaoMiKaBaoData", "");
    }

    public void setXiaoMiKabaoData(String data) {
        prefs.edit().putString("XiaoMiKaBaoData", data).apply();
    }

    /**
     * 设置当前登录方式
     *
     * @param type 登录方式
     */
    public void setLoginSource(String type) {
        prefs.edit().putString(LOGINSOURCE, type).apply();
    }

    /**
     * 获取当前登录方式
     *
     * @return 登录方式
     */
    public String getLoginSource() {
        return prefs.getString(LOGINSOURCE, "");
    }

    /**
     * 清空用户数据
     */
    public void clearUserInfo() {
        // Removes every key in the file, not only the profile fields: favorites, login source and
        // the XiaoMiKaBaoData entry go too.
        prefs.edit().clear().apply();
    }

    public String getFavorGoodsId() {
        String result = prefs.getString("GOODS_FAVOR_KEY", "");
        return result;
    }

    public void putAllFavorGoodsIds(String idsStr) {
        prefs.edit().putString("GOODS_FAVOR_KEY", idsStr).apply();
    }

    public void putFavorGoodsId(String gid) {
        String ids = getFavorGoodsId();
        // Each id is followed by a comma, and duplicates are not checked. Adding "7" to "3,5,"
        // stores "3,5,7,", and adding "7" again stores it twice.
        ids = ids + gid + ",";
        prefs.edit().putString("GOODS_FAVOR_KEY", ids).apply();

    }

    public void deleteGoodsIdFromFavor(String gid){
        String ids = getFavorGoodsId();
        // An empty list is left untouched. A gid that is not in the list rewrites the list
        // unchanged.
        if (!TextUtils.isEmpty(ids)){
            // Removes every entry equal to gid.
            ids = "," + ids;
            // The leading comma lets the first id match ",gid,". The loop is needed because
            // replace skips adjacent copies: "5,5," becomes ",5,5,", one pass gives ",5,", the
            // next gives ",", and substring(1) leaves "". For "3,5,7," and gid 5 the result is
            // "3,7,".
            while (ids.contains(","+gid+",")) {
                ids = ids.replace(","+gid+",", ",");
            }
            ids = ids.substring(1);
            prefs.edit().putString("GOODS_FAVOR_KEY", ids).apply();
        }

    }

    /**
     * 清空本地收藏商品数据
     */
    public void clearNativeGoodsData(){
        // Unlike clearUserInfo, only the favorites entry is removed.
        prefs.edit().remove("GOODS_FAVOR_KEY").apply();
    }


}
