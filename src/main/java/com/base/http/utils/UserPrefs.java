/*
 * Keeps the logged-in user's profile, sign-in state, points settings, VIP flags and several id
 * lists in one private SharedPreferences file, reached through a lazily created shared instance.
 * Each setter opens its own editor and applies the change, and each getter returns a fixed default
 * when its key is absent. saveLoginUser writes all login fields in one batch, while clearAll
 * empties the whole file. Store, goods, goods TK and remind ids are kept as comma-terminated
 * strings: the add methods append to them and removeListItem prunes them.
 */
package com.base.http.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.base.ib.bean.UserBean;

/**
 * SharedPreferences 用户登录信息管理类
 */
public class UserPrefs {

    /**
     * Created by the first getInstance call and reused afterwards, so the context passed on later
     * calls is ignored.
     */
    private static UserPrefs instance;
    /**
     * Handle to the file opened in the constructor; every getter and setter reads or writes
     * through it.
     */
    private SharedPreferences prefs;

    // 用户基本信息 key
    private final String keyIsLogin = "isLogin";
    /**
     * These strings are the names of the stored entries; changing one makes its getter return the
     * default for data written under the old name.
     */
    private final String keySUid = "s_uid";
    private final String keyKUid = "k_uid";
    private final String keyUid = "uid";
    private final String keySign = "sign";
    private final String keyUsername = "username";
    private final String keyPoints = "points";
    private final String keyAvatar = "avatar";

    // 签到相关 key
    private final String keySignTime = "sign_time";
    private final String keySignDays = "sign_days";
    private final String keySignName = "sign_name";
    private final String keySignRedmsg = "sign_redmsg";

    // 积分相关 key
    private final String keyUsercoinUnit = "usercoin_unit";
    private final String keyUsercoinTitle = "usercoin_title";
    private final String keyIsUsercoin = "is_usercoin";
    private final String keyUsercoinUrl = "usercoin_url";

    // 其他信息 key
    private final String keyMobile = "mobile";
    private final String keyLoginsource = "loginsource";
    private final String keyIsTodaySign = "is_today_sign";
    private final String keySubaccount = "subaccount";
    private final String keyUlLevel = "ul_level";

    /**
     * The constructor is public, so callers can also create separate objects, but they read and
     * write the same named file.
     */
    public UserPrefs(Context context) {
        prefs = context.getSharedPreferences("com.pelvolin.user", Context.MODE_PRIVATE);
    }

    public static UserPrefs getInstance(Context context) {
        // Lazy creation: only the first call's context is used to open the file.
        if (instance == null) {
            instance = new UserPrefs(context);
        }
        return instance;
    }

    // ==================== 登录状态管理 ====================

    /**
     * 判断用户是否已登录
     */
    public boolean isLoggedIn() {
        // Stays false until saveLoginUser sets the flag, and becomes false again after clearAll.
        return prefs.getBoolean(keyIsLogin, false);
    }

    /**
     * 获取 s_uid
     */
    public String getSUid() {
        return prefs.getString(keySUid, "");
    }

    /**
     * 获取用户 ID
     */
    public String getUid() {
        // Defaults to "0" rather than an empty string, so a logged-out user reads as uid "0".
        return prefs.getString(keyUid, "0");
    }

    /**
     * 获取 sign（签名）
     */
    public String getSign() {
        return prefs.getString(keySign, "");
    }

    /**
     * 设置 sign
     */
    public void setSign(String sign) {
        // apply() updates the in-memory values at once and writes to disk in the background, so an
        // immediate getSign already returns the new value; the other setters behave the same way.
        prefs.edit().putString(keySign, sign).apply();
    }

    /**
     * 获取用户名
     */
    public String getUsername() {
        return prefs.getString(keyUsername, "");
    }

    /**
     * 设置用户名
     */
    public void setUsername(String username) {
        prefs.edit().putString(keyUsername, username).apply();
    }

    /**
     * 获取积分
     */
    public String getPoints() {
        return prefs.getString(keyPoints, "0");
    }

    /**
     * 设置积分
     */
    public void setPoints(String points) {
        prefs.edit().putString(keyPoints, points).apply();
    }

    /**
     * 获取头像
     */
    public String getAvatar() {
        return prefs.getString(keyAvatar, "");
    }

    /**
     * 设置头像
     */
    public void setAvatar(String avatar) {
        prefs.edit().putString(keyAvatar, avatar).apply();
    }

    // ==================== 签到相关 ====================

    /**
     * 设置签到时间戳
     */
    public void setSignTime(long time) {
        // Stored as a long; getSignTime returns 0 when no sign-in time has been saved.
        prefs.edit().putLong(keySignTime, time).apply();
    }

    /**
     * 获取签到时间戳
     */
    public long getSignTime() {
        return prefs.getLong(keySignTime, 0);
    }

    /**
     * 获取签到天数
     */
    public String getSignDays() {
        return prefs.getString(keySignDays, "0");
    }

    /**
     * 获取签到名称
     */
    public String getSignName() {
        return prefs.getString(keySignName, "");
    }

    /**
     * 设置签到名称
     */
    public void setSignName(String signName) {
        prefs.edit().putString(keySignName, signName).apply();
    }

    /**
     * 设置签到天数
     */
    public void setSignDays(String signDays) {
        prefs.edit().putString(keySignDays, signDays).apply();
    }

    /**
     * 设置签到红点提示消息
     */
    public void setSignRedmsg(String redmsg) {
        prefs.edit().putString(keySignRedmsg, redmsg).apply();
    }

    /**
     * 获取签到红点提示消息
     */
    public String getSignRedmsg() {
        return prefs.getString(keySignRedmsg, "");
    }

    /**
     * 获取积分单位
     */
    public String getUsercoinUnit() {
        // When no unit has been stored, the built-in default text is returned instead of an empty
        // string.
        return prefs.getString(keyUsercoinUnit, "积分");
    }

    /**
     * 设置积分单位
     */
    public void setUsercoinUnit(String usercoinUnit) {
        prefs.edit().putString(keyUsercoinUnit, usercoinUnit).apply();
    }

    /**
     * 设置积分标题
     */
    public void setUsercoinTitle(String title) {
        prefs.edit().putString(keyUsercoinTitle, title).apply();
    }

    /**
     * 设置 is_usercoin 标志
     */
    public void setIsUsercoin(int is_usercoin) {
        // Stored as an int, unlike most flags here, which are strings; getIsUsercoin returns 0
        // when it is unset.
        prefs.edit().putInt(keyIsUsercoin, is_usercoin).apply();
    }

    /**
     * 获取 is_usercoin 标志
     */
    public int getIsUsercoin() {
        return prefs.getInt(keyIsUsercoin, 0);
    }

    /**
     * 获取积分标题
     */
    public String getUsercoinTitle() {
        // The title also falls back to built-in text when nothing has been stored.
        return prefs.getString(keyUsercoinTitle, "我的卷币");
    }

    /**
     * 获取积分链接
     */
    public String getUsercoinUrl() {
        return prefs.getString(keyUsercoinUrl, "");
    }

    /**
     * 设置积分链接
     */
    public void setUsercoinUrl(String usercoinUrl) {
        prefs.edit().putString(keyUsercoinUrl, usercoinUrl).apply();
    }

    // ==================== 用户其他信息 ====================

    /**
     * 获取今日是否已签到
     */
    public String getIsTodaySign() {
        // The flag is a string, with "0" returned when nothing has been stored yet.
        return prefs.getString(keyIsTodaySign, "0");
    }

    /**
     * 设置今日是否已签到
     */
    public void setIsTodaySign(String isSign) {
        prefs.edit().putString(keyIsTodaySign, isSign).apply();
    }

    /**
     * 获取手机号
     */
    public String getMobile() {
        return prefs.getString(keyMobile, "");
    }

    /**
     * 设置用户性别
     */
    public void setUserSex(String userSex) {
        // This key and the other inline literals below live in the same file, so clearAll removes
        // them too.
        prefs.edit().putString("user_sex", userSex).apply();
    }

    /**
     * 获取用户性别
     */
    public String getUserSex() {
        return prefs.getString("user_sex", "");
    }

    /**
     * 设置用户 facetag
     */
    public void setUserFacetag(String facetag) {
        prefs.edit().putString("user_facetag", facetag).apply();
    }

    /**
     * 获取用户 facetag
     */
    public String getUserFacetag() {
        return prefs.getString("user_facetag", "");
    }

    /**
     * 获取小米卡包数据
     */
    public String getXiaoMiKaBaoData() {
        return prefs.getString("XiaoMiKaBaoData", "");
    }

    /**
     * 设置小米卡包数据
     */
    public void setXiaoMiKaBaoData(String xiaoMiKaBaoData) {
        prefs.edit().putString("XiaoMiKaBaoData", xiaoMiKaBaoData).apply();
    }

    /**
     * 设置登录来源
     */
    public void setLoginsource(String loginsource) {
        prefs.edit().putString(keyLoginsource, loginsource).apply();
    }

    /**
     * 获取登录来源
     */
    public String getLoginsource() {
        return prefs.getString(keyLoginsource, "");
    }

    /**
     * 设置用户等级
     */
    public void setUlLevel(int ulLevel) {
        prefs.edit().putInt(keyUlLevel, ulLevel).apply();
    }

    /**
     * 获取用户等级
     */
    public int getUlLevel() {
        return prefs.getInt(keyUlLevel, 0);
    }

    // ==================== 批量操作 ====================

    /**
     * 保存登录用户信息（一次性写入所有登录相关字段）
     */
    public void saveLoginUser(UserBean user) {
        // All fields go into one editor and a single apply, so readers see them change together.
        // If the bean's login source is empty, the currently stored source is read and written
        // back, so a source set earlier survives a new login. An empty or null mobile is stored as
        // "".
        prefs.edit()
                .putBoolean(keyIsLogin, true)
                .putString(keyUid, user.getUid())
                .putString(keySUid, user.getS_uid())
                .putString(keySign, user.getSign())
                .putString(keySubaccount, user.getSubaccount())
                .putString(keyUsername, user.getUsername())
                .putString(keyAvatar, user.getAvatar())
                .putString(keyPoints, user.getPoints())
                .putInt(keyUlLevel, user.getUl_level())
                .putString(keyLoginsource, !TextUtils.isEmpty(user.getLoginsource()) ? user.getLoginsource() : getLoginsource())
                .putString(keyMobile, TextUtils.isEmpty(user.getMobile()) ? "" : user.getMobile())
                .apply();
    }

    /**
     * 清除所有用户信息
     */
    public void clearAll() {
        // clear() removes every key in this file, including the id lists, VIP values and red-dot
        // entries, not only the login fields.
        prefs.edit().clear().apply();
    }

    // ==================== 商品收藏 ====================

    /**
     * 清除收藏缓存
     */
    public void clearFavorites() {
        // Removes only the five list keys; login fields, VIP values and per-position red-dot
        // entries stay in place.
        prefs.edit()
                .remove("STORE_FAVOR_KEY")
                .remove("GOODS_CODE_FAVOR_KEY")
                .remove("SALES_GOODS_ID_KEY")
                .remove("GOODS_CODE_FAVOR_TK_KEY")
                .remove("REMIND_IDS")
                .apply();
    }

    /**
     * 获取店铺收藏数据
     */
    public String getStoreFavor() {
        return prefs.getString("STORE_FAVOR_KEY", "");
    }

    /**
     * 设置店铺收藏数据
     */
    public void setStoreFavor(String str) {
        // Replaces the whole list string. Entries should each end with a comma, as the add methods
        // write them, because removeListItem never changes the text after the last comma.
        prefs.edit().putString("STORE_FAVOR_KEY", str).apply();
    }

    /**
     * 添加店铺收藏
     */
    public void addStoreFavor(String storeId) {
        // The id is appended without checking whether it is already present: starting from "",
        // adding "12" gives "12," and then adding "7" gives "12,7,".
        String currentData = getStoreFavor();
        String newData = currentData + storeId + ",";
        prefs.edit().putString("STORE_FAVOR_KEY", newData).apply();
    }

    /**
     * 删除店铺收藏
     */
    public void removeStoreFavor(String storeId) {
        String currentData = getStoreFavor();
        if (!TextUtils.isEmpty(currentData)) {
            // Every entry equal to the id is dropped, so one remove clears all duplicates
            // added earlier. An empty list is left untouched and nothing is written.
            String newData = removeListItem(currentData, storeId);
            prefs.edit().putString("STORE_FAVOR_KEY", newData).apply();
        }
    }

    /**
     * 获取商品收藏数据
     */
    public String getGoodsCodeFavor() {
        return prefs.getString("GOODS_CODE_FAVOR_KEY", "");
    }

    /**
     * 设置商品收藏数据
     */
    public void setGoodsCodeFavor(String str) {
        prefs.edit().putString("GOODS_CODE_FAVOR_KEY", str).apply();
    }

    /**
     * 添加商品
     */
    public void addGoodsCodeFavor(String goodsCode) {
        // Uses the same comma-terminated format as the store list, so removeGoodsCodeFavor can
        // prune it with removeListItem.
        String favorStr = getGoodsCodeFavor();
        favorStr = favorStr + goodsCode + ",";
        prefs.edit().putString("GOODS_CODE_FAVOR_KEY", favorStr).apply();
    }

    /**
     * 删除商品
     */
    public void removeGoodsCodeFavor(String goodsCode) {
        String favorStr = getGoodsCodeFavor();
        if (!TextUtils.isEmpty(favorStr)) {
            // Every entry equal to the code is dropped, and an empty stored string is left
            // untouched.
            favorStr = removeListItem(favorStr, goodsCode);
            prefs.edit().putString("GOODS_CODE_FAVOR_KEY", favorStr).apply();
        }
    }

    /**
     * 设置商品红点
     */
    public void setGoodsPositionRedDot(String position, String hasRed) {
        // Each position gets its own key, formed by appending the position to the prefix: position
        // "3" is stored under "G_POSITION_RED_DOT3".
        prefs.edit().putString("G_POSITION_RED_DOT" + position, hasRed).apply();
    }

    /**
     * 获取商品红点
     */
    public String getGoodsPositionRedDot(String position) {
        // A position that has never been set returns "".
        return prefs.getString("G_POSITION_RED_DOT" + position, "");
    }

    /**
     * 设置 is_freepayment 标志
     */
    public void setIsFreepayment(String str) {
        prefs.edit().putString("is_freepayment", str).apply();
    }

    /**
     * 获取 is_freepayment 标志
     */
    public String getIsFreepayment() {
        // The value is read as a string flag, with "0" returned when it is absent.
        return prefs.getString("is_freepayment", "0");
    }

    /**
     * 获取特卖商品ID
     */
    public String getSalesGoodsId() {
        return prefs.getString("SALES_GOODS_ID_KEY", "");
    }

    /**
     * 设置特卖商品ID
     */
    public void setSalesGoodsId(String str) {
        prefs.edit().putString("SALES_GOODS_ID_KEY", str).apply();
    }

    /**
     * 设置用户会员等级
     */
    public void setUserVipGrade(String str) {
        prefs.edit().putString("USER_VIP_GRADE", str).apply();
    }

    /**
     * 获取用户会员等级
     */
    public String getUserVipGrade() {
        // Returns "0" when no grade has been stored.
        return prefs.getString("USER_VIP_GRADE", "0");
    }

    /**
     * 设置用户会员状态
     */
    public void setUserVipStatus(String str) {
        prefs.edit().putString("USER_VIP_STATUS", str).apply();
    }

    /**
     * 获取用户会员状态
     */
    public String getUserVipStatus() {
        // Returns "0" when no status has been stored.
        return prefs.getString("USER_VIP_STATUS", "0");
    }

    /**
     * 获取商品TK收藏数据
     */
    public String getGoodsCodeFavorTk() {
        return prefs.getString("GOODS_CODE_FAVOR_TK_KEY", "");
    }

    /**
     * 设置商品TK收藏数据
     */
    public void setGoodsCodeFavorTk(String str) {
        prefs.edit().putString("GOODS_CODE_FAVOR_TK_KEY", str).apply();
    }

    /**
     * 添加商品TK
     */
    public void addGoodsCodeFavorTk(String goodsCode) {
        // The TK list is kept separately from the plain goods list but in the same
        // comma-terminated format.
        String favorStr = getGoodsCodeFavorTk();
        favorStr = favorStr + goodsCode + ",";
        prefs.edit().putString("GOODS_CODE_FAVOR_TK_KEY", favorStr).apply();
    }

    /**
     * 删除商品TK
     */
    public void removeGoodsCodeFavorTk(String goodsCode) {
        String favorStr = getGoodsCodeFavorTk();
        if (!TextUtils.isEmpty(favorStr)) {
            // The pruned string is written back even when nothing matched, leaving the value
            // unchanged.
            favorStr = removeListItem(favorStr, goodsCode);
            prefs.edit().putString("GOODS_CODE_FAVOR_TK_KEY", favorStr).apply();
        }
    }

    /**
     * 获取提醒ID列表
     */
    public String getRemindIds() {
        return prefs.getString("REMIND_IDS", "");
    }

    /**
     * 设置提醒ID列表
     */
    public void setRemindIds(String ids) {
        prefs.edit().putString("REMIND_IDS", ids).apply();
    }

    /**
     * 添加提醒ID
     */
    public void addRemindId(String remindId) {
        String ids = getRemindIds();
        // Like the other add methods, this can store the same id more than once.
        ids = ids + remindId + ",";
        prefs.edit().putString("REMIND_IDS", ids).apply();
    }

    /**
     * 删除提醒ID
     */
    public void removeRemindId(String remindId) {
        String ids = getRemindIds();
        if (!TextUtils.isEmpty(ids)) {
            ids = removeListItem(ids, remindId);
            prefs.edit().putString("REMIND_IDS", ids).apply();
        }
    }

    /**
     * Rebuilds a comma-terminated list without the given item. Example: data "5,9,5," with item
     * "5" splits into ["5","9","5",""]; the loop keeps "9,", and the trailing "" is appended,
     * giving "9,".
     */
    private static String removeListItem(String data, String item) {
        // The limit of -1 keeps trailing empty strings, so a list ending in a comma yields an
        // empty last element; the default split would drop it.
        String[] parts = data.split(",", -1);
        StringBuilder sb = new StringBuilder();
        // The last element is excluded from matching because it is the text after the final comma,
        // which is empty for lists built by the add methods.
        for (int i = 0; i < parts.length - 1; i++) {
            if (!parts[i].equals(item)) {
                sb.append(parts[i]).append(',');
            }
        }
        // The segment after the final comma is appended without a separator, so the result keeps
        // the same ending as the input.
        return sb.append(parts[parts.length - 1]).toString();
    }
}
