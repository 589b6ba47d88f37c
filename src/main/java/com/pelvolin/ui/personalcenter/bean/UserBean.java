/*
 * Holds one user's profile as string fields filled from a server JSON object, and can be passed
 * between components through Java serialization. The two-argument constructor reads the full
 * profile and uses its from flag to pick either the coupon flag or the location URL. The
 * one-argument constructor reads only the login-related subset. In both, the mobile value goes
 * through JPUtils' AESDecode before it is stored. The static parseUserType builds no bean: it
 * copies selected keys of a response into shared preferences and the cached login source.
 */
package com.pelvolin.ui.personalcenter.bean;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.lib.SharedPrefsHelper;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.UserPrefs;

import java.io.Serializable;

import org.json.JSONObject;

public class UserBean implements Serializable {
    /**
     * A fixed serialVersionUID stops deserialization from failing just because the compiler would
     * derive a different default ID after unrelated class changes.
     */
    private static final long serialVersionUID = 1L;
    private String uid;
    private String s_uid;
    private String username;
    private String sign;
    private String avatar;
    private String sign_push;
    private String mobile; // 用户手机号
    private String has_coupon;
    private String loginsource;
    private String packagename;
    private String points;
    private String location_url;
    /**
     * Neither constructor reads this from JSON, so it stays false until setLogin is called.
     */
    private boolean isLogin;

    public UserBean() {
        super();
    }

    /**
     * A null obj leaves every field null. Otherwise optString returns an empty string for absent
     * keys, so the fields read directly are never null. With from == 1 only has_coupon is read and
     * location_url stays null. With any other value, for example 0, only location_url is read and
     * has_coupon stays null.
     */
    public UserBean(JSONObject obj, int from) {
        super();
        if (obj != null) {
            uid = obj.optString("uid");
            s_uid = obj.optString("s_uid");
            username = obj.optString("username");
            sign = obj.optString("sign");
            avatar = obj.optString("avatar");
            sign_push = obj.optString("sign_push");
            // The stored mobile is whatever AESDecode returns for the raw string, not the raw JSON
            // value.
            mobile = JPUtils.getInstance().AESDecode(obj.optString("mobile"));
            loginsource = obj.optString("loginsource");
            points = obj.optString("points");
            if(from == 1){
                has_coupon = obj.optString("has_coupon");
            }else{
                location_url = obj.optString("location_url");
            }
        }
    }

    /**
     * Reads only uid, sign, mobile and loginsource; username, avatar, points and the other fields
     * remain null.
     */
    public UserBean(JSONObject obj) {
        super();
        if (obj != null) {
            uid = obj.optString("uid");
            sign = obj.optString("sign");
            mobile = JPUtils.getInstance().AESDecode(obj.optString("mobile"));
            loginsource = obj.optString("loginsource");
        }
    }

    /**
     * isNull is true for both a missing key and a JSON null, so a preference is written only when
     * the response carries a real value. Absent keys leave earlier stored values untouched, and a
     * null response changes nothing.
     */
    public static void parseUserType(JSONObject response) {
        if (response != null) {
            if (!response.isNull("goods_utype")) {
                SharedPrefsHelper.put("goods_utype", response.optString("goods_utype"));
            }
            if (!response.isNull("fresh_utype")) {
                SharedPrefsHelper.put("fresh_utype", response.optString("fresh_utype"));
            }
            if (!response.isNull("loginsource")) {
                // 缓存用户的登录方式
                UserPrefs.getInstance(AppContextHolder.getContext()).setLoginSource(response.optString("loginsource"));
            }
            if (!response.isNull("user_group")) {
                SharedPrefsHelper.put("user_group", response.optString("user_group"));
            }
            if (!response.isNull("feature")) {
                SharedPrefsHelper.put("feature", response.optString("feature"));
            }
            if (!response.isNull("_md_json")) {
                SharedPrefsHelper.put("_md_json", response.optString("_md_json"));
            }
        }
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getS_uid() {
        return s_uid;
    }

    public void setS_uid(String s_uid) {
        this.s_uid = s_uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSign_push() {
        return sign_push;
    }

    public void setSign_push(String sign_push) {
        this.sign_push = sign_push;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHas_coupon() {
        return has_coupon;
    }

    public void setHas_coupon(String has_coupon) {
        this.has_coupon = has_coupon;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public String getLoginsource() {
        return loginsource;
    }

    public String getLocationUrl() {
        return location_url;
    }

    public void setLoginsource(String loginsource) {
        this.loginsource = loginsource;
    }

    @Override
    public String toString() {
        // Joins the main identity fields with "--" separators; points, loginsource, coupon and
        // location data are left out.
        return "uid--" + uid + "--s_uid--" + s_uid + "--sign--" + sign + "--username--" + username + "--avatar--" + avatar + "--mobile--" + mobile;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getPoints() {
        return points;
    }
}
