/*
 * Stores the signed-in user's profile, sign-in data and several comma-terminated favorite ID lists
 * in one private SharedPreferences file, with a getter and setter for each key. Callers usually
 * share one instance through getInstance, which wraps the file opened with the first caller's
 * context. Each write opens its own editor and finishes with apply, so the in-memory value changes
 * at once and the disk write happens in the background. The single-item favorite methods append an
 * ID plus a comma, and the delete methods rebuild the string through removeListItem.
 */
package com.pelvolin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.bean.UserBean;

public class UserPrefs {
    public static final String ISLOGIN = "isLogin";

    public static final String S_UID = "s_uid";
    public static final String UID = "uid";
    public static final String USERNAME = "username";
    public static final String AVATAR = "avatar";
    public static final String POINTS = "points";
    public static final String SIGN_POINT = "sign_point";
    public static final String MOBILE = "mobile";

    public static final String LOGINSOURCE = "loginsource";
    public static final String SIGN = "sign";
    public static final String HAS_SIGN = "has_sign";
    public static final String SIGN_DAYS = "sign_days";
    public static final String SIGN_NAME = "sign_name";

    public static final String SIGN_REDMSG = "sign_redmsg";

    private static UserPrefs instance;
    /**
     * Every accessor reads and writes through this one handle, so all keys below live in the same
     * preferences file.
     */
    private SharedPreferences prefs;

    static {
        // Boolean.FALSE unboxes to false, so the println never runs; the block only places a
        // reference to Hack in this class's static initializer.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public UserPrefs(Context context) {
        prefs = context.getSharedPreferences("com.pelvolin.user",
                Context.MODE_PRIVATE);
    }

    /**
     * The instance is created on the first call only; later calls return it and ignore their
     * context argument. The constructor stays public, so direct construction gives a separate
     * wrapper over the same named file.
     */
    public static UserPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new UserPrefs(context);
        }
        return instance;
    }

    public boolean isLogin() {
        return prefs.getBoolean(ISLOGIN, false);
    }

    public void setIsLogin(boolean isLogin) {
        prefs.edit().putBoolean(ISLOGIN, isLogin).apply();
    }

    public String getS_Uid() {
        return prefs.getString(S_UID, "");
    }

    public void setS_Uid(String s_uid) {
        prefs.edit().putString(S_UID, s_uid).apply();
    }

    /**
     * Unlike most string getters here, an absent uid reads as "0" rather than an empty string.
     */
    public String getUid() {
        return prefs.getString(UID, "0");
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

    public void setUserName(String userName) {
        prefs.edit().putString(USERNAME, userName).apply();
    }

    /**
     * Reads the POINTS key, the same key setUserInfo fills from the user's points, and defaults to
     * "0".
     */
    public String getJDcount() {
        return prefs.getString(POINTS, "0");
    }

    public void setJDcount(String count) {
        prefs.edit().putString(POINTS, count).apply();
    }

    public String getAvatarUrl() {
        return prefs.getString(AVATAR, "");
    }

    public void setAvatarUrl(String avatarUrl) {
        prefs.edit().putString(AVATAR, avatarUrl).apply();
    }

    /**
     * 签到时间戳
     */
    public void setSignInTime(long time) {
        // Stored as a long under HAS_SIGN; getSignInTime returns 0 when nothing has been written.
        prefs.edit().putLong(HAS_SIGN, time).apply();
    }

    /**
     * 签到时间戳
     */
    public long getSignInTime() {
        return prefs.getLong(HAS_SIGN, 0);
    }

    public String getSigndays() {
        return prefs.getString(SIGN_DAYS, "0");
    }

    public String getSignName() {
        return prefs.getString(SIGN_NAME, "");
    }

    public void setSignName(String sign_name) {
        prefs.edit().putString(SIGN_NAME, sign_name).apply();
    }

    public void setSigndays(String sign_days) {
        prefs.edit().putString(SIGN_DAYS, sign_days).apply();
    }

    public void setSignRedmsg(String sign_redmsg) {
        prefs.edit().putString(SIGN_REDMSG, sign_redmsg).apply();
    }

    public String getSignRedmsg() {
        return prefs.getString(SIGN_REDMSG, "");
    }

    public String getSign_point() {
        return prefs.getString(SIGN_POINT, "0");
    }

    /**
     * The argument is stored under SIGN_POINT whatever its parameter name says, and getSign_point
     * reads it back with a default of "0".
     */
    public void setSign_point(String sign_days) {
        prefs.edit().putString(SIGN_POINT, sign_days).apply();
    }

    public String getMobile() {
        return prefs.getString(MOBILE, "");
    }

    public void setMobile(String mobile) {
        prefs.edit().putString(MOBILE, mobile).apply();
    }

    private final String USER_SEX = "user_sex";

    public void setUserSex(String user_sex) {
        prefs.edit().putString(USER_SEX, user_sex).apply();
    }

    public String getUserSex() {
        return prefs.getString(USER_SEX, "");
    }

    private final String USER_FACETAG = "user_facetag";

    public void setUserFaceTag(String user_facetag) {
        prefs.edit().putString(USER_FACETAG, user_facetag).apply();
    }

    public String getUserFaceTag() {
        return prefs.getString(USER_FACETAG, "");
    }

    private final String KABAO_DATA = "XiaoMiKaBaoData";

    public String getXiaoMiKabaoData() {
        return prefs.getString(KABAO_DATA, "");
    }

    public void setXiaoMiKabaoData(String isExistData) {
        prefs.edit().putString(KABAO_DATA, isExistData).apply();
    }

    public void setLoginSource(String loginsource) {
        prefs.edit().putString(LOGINSOURCE, loginsource).apply();
    }

    public String getLoginSource() {
        return prefs.getString(LOGINSOURCE, "");
    }

    public void setUserInfo(UserBean user) {
        // Writes all fields in one editor, so they land together, and always marks the user as
        // logged in. An empty or null login source keeps the value already stored, and an empty or
        // null mobile is written as "". The remaining fields are put as given; a null value
        // removes that key, so its getter falls back to its default.
        prefs.edit().putBoolean(ISLOGIN, true)
                .putString(UID, user.getUid())
                .putString(S_UID, user.getS_uid())
                .putString(SIGN, user.getSign())
                .putString(USERNAME, user.getUsername())
                .putString(AVATAR, user.getAvatar())
                .putString(POINTS, user.getPoints())
                .putString(LOGINSOURCE, TextUtils.isEmpty(user.getLoginsource()) ? getLoginSource() : user.getLoginsource())
                .putString(MOBILE, TextUtils.isEmpty(user.getMobile()) ? "" : user.getMobile())
                .apply();
    }

    public void clearUserInfo() {
        // Clears every key in the file, not only the profile: favorite lists, red-dot flags,
        // sign-in data and the free-payment flag are all removed.
        prefs.edit().clear().apply();
    }

    // 收藏列表以逗号结尾的 ID 串保存
    private static final String STORE_FAVOR_KEY = "STORE_FAVOR_KEY";
    private static final String GOODS_CODE_FAVOR_KEY = "GOODS_CODE_FAVOR_KEY";
    private static final String SALES_GOODS_ID_KEY = "SALES_GOODS_ID_KEY";

    /**
     * Removes the store, goods-code and sales-goods lists only; the goods and brand favorite lists
     * are kept.
     */
    public void clearNativeFavorData() {
        prefs.edit().remove(STORE_FAVOR_KEY).remove(GOODS_CODE_FAVOR_KEY).remove(SALES_GOODS_ID_KEY).apply();
    }

    public String getFavorStoreIds() {
        return prefs.getString(STORE_FAVOR_KEY, "");
    }

    public void putAllFavorStoreIds(String storeIds) {
        prefs.edit().putString(STORE_FAVOR_KEY, storeIds).apply();
    }

    public void putFavorStoreId(String storeIds) {
        String storeIdsLocal = getFavorStoreIds();
        // No duplicate check is made. Starting from "", adding "12" then "34" gives "12,", then
        // "12,34,".
        prefs.edit().putString(STORE_FAVOR_KEY, storeIdsLocal + storeIds + ",").apply();
    }

    public void deleteStoreIdFromFavor(String storeIds) {
        String storeIdsLocal = getFavorStoreIds();
        if (!TextUtils.isEmpty(storeIdsLocal)) {
            // This removes every entry equal to the ID, so duplicates all go at once. An empty list
            // is left as it is.
            prefs.edit().putString(STORE_FAVOR_KEY, removeListItem(storeIdsLocal, storeIds)).apply();
        }
    }

    public String getFavorGoodsCode() {
        return prefs.getString(GOODS_CODE_FAVOR_KEY, "");
    }

    public void putAllFavorGoodsCode(String goodsCode) {
        prefs.edit().putString(GOODS_CODE_FAVOR_KEY, goodsCode).apply();
    }

    public void putFavorGoodsCode(String goodsCode) {
        String goodsCodeLocal = getFavorGoodsCode();
        prefs.edit().putString(GOODS_CODE_FAVOR_KEY, goodsCodeLocal + goodsCode + ",").apply();
    }

    public void deleteGoodsCodeFromFavor(String goodsCode) {
        String goodsCodeLocal = getFavorGoodsCode();
        if (!TextUtils.isEmpty(goodsCodeLocal)) {
            // This removes every entry equal to the code. An empty list is left as it is.
            prefs.edit().putString(GOODS_CODE_FAVOR_KEY, removeListItem(goodsCodeLocal, goodsCode)).apply();
        }
    }


    /**
     * Each order goods ID gets its own key by concatenation, so ID "42" is stored under
     * "G_POSITION_RED_DOT42"; a null ID yields the suffix "null".
     */
    private static String G_POSITION_RED_DOT = "G_POSITION_RED_DOT";

    public void putGpositionRedDot(String orderGoodsID, String val) {
        prefs.edit().putString(G_POSITION_RED_DOT + orderGoodsID, val).apply();
    }

    public String getGpositionRedDot(String orderGoodsID) {
        return prefs.getString(G_POSITION_RED_DOT + orderGoodsID, "");
    }

    private static String IS_FREEPAYMENT = "is_freepayment";

    public void setIsFreepayment(String val) {
        prefs.edit().putString(IS_FREEPAYMENT, val).apply();
    }

    public String getIsFreepayment() {
        // An absent flag reads as "0".
        return prefs.getString(IS_FREEPAYMENT, "0");
    }

    public String getAllSalesGoodsId() {
        return prefs.getString(SALES_GOODS_ID_KEY, "");
    }

    public void putAllSalesGoodsId(String value) {
        prefs.edit().putString(SALES_GOODS_ID_KEY, value).apply();
    }

    // 收藏的商品和品牌同样以逗号结尾的 ID 串保存
    private static final String GOODS_FAVOR_KEY = "GOODS_FAVOR_KEY";
    private static final String BRAND_FAVOR_KEY = "BRAND_FAVOR_KEY";

    public String getFavorGoodsId() {
        return prefs.getString(GOODS_FAVOR_KEY, "");
    }

    public void putAllFavorGoodsIds(String goodsIds) {
        prefs.edit().putString(GOODS_FAVOR_KEY, goodsIds).apply();
    }

    public void putFavorGoodsId(String goodsId) {
        // Appends the same way as putFavorStoreId, so adding "7" twice gives "7,7,", and one
        // delete call then removes both entries.
        prefs.edit().putString(GOODS_FAVOR_KEY, getFavorGoodsId() + goodsId + ",").apply();
    }

    public void deleteGoodsIdFromFavor(String goodsId) {
        String ids = getFavorGoodsId();
        if (!TextUtils.isEmpty(ids)) {
            prefs.edit().putString(GOODS_FAVOR_KEY, removeListItem(ids, goodsId)).apply();
        }
    }

    public void clearNativeGoodsData() {
        // Only the goods favorite list is removed; brand favorites stay until clearUserInfo.
        prefs.edit().remove(GOODS_FAVOR_KEY).apply();
    }

    public String getFavorBrandIds() {
        // Read with an empty-string default; the brand list is removed by clearUserInfo and by
        // neither of the narrower clear methods.
        return prefs.getString(BRAND_FAVOR_KEY, "");
    }

    /**
     * Rebuilds a comma-terminated list without any entry equal to item. An entry is only matched
     * when a comma follows it, which is the case for lists built by the put methods above.
     */
    private static String removeListItem(String data, String item) {
        // The limit -1 keeps the trailing empty piece after the final comma; without it, split
        // would drop that piece and the loop below would skip the last real entry.
        String[] parts = data.split(",", -1);
        StringBuilder sb = new StringBuilder();
        // The loop stops before the last piece, which for a well-formed list is the empty string
        // after the final comma.
        for (int i = 0; i < parts.length - 1; i++) {
            if (!parts[i].equals(item)) {
                sb.append(parts[i]).append(',');
            }
        }
        // Appends the last piece unchecked. Tracing "12,34,12," with item "12": the pieces are
        // "12", "34", "12" and "", only "34," survives the loop, and appending "" gives "34,".
        return sb.append(parts[parts.length - 1]).toString();
    }
}
