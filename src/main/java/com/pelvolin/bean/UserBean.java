/*
 * Holds the user's profile and check-in counters as strings parsed from a server JSON object, plus
 * a login flag that only the caller sets. The static parseUserType does not touch any bean: it
 * copies user-type values from a separate JSON object into app preferences, so its effects outlive
 * the object. Numeric-looking values such as points and day counts stay strings, so callers must
 * parse them themselves.
 */
package com.pelvolin.bean;

import com.base.http.AppEngine;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.util.UserPrefs;

import java.io.Serializable;

import org.json.JSONObject;

public class UserBean implements Serializable{

    /**
     * Changing this makes objects serialised under the old value fail to deserialise.
     */
    private static final long serialVersionUID = 1L;
    private String uid;
    private String s_uid;
    private String username; // 用户名
    private String sign;// 免登陆验证
    private String points; // 积分
    private String avatar;
    private String has_sign;// 是否签到过
    private String sign_days;
    private String sign_point;// 签到得分
    private String sign_push;// 签到提醒
    private String un_combo_day;// 未连续签到天数
    private String last_combo_day;// 连续签到天数
    private String mobile;// 手机号
    /**
     * Never set by the JSON constructor, so it is false until setLogin is called.
     */
    private boolean isLogin;// 是否登录
    private String loginsource;//登录方式
    private String has_coupon;//是否有优惠卷

    public UserBean() {
    }


    /**
     * type为1时同时解析has_coupon
     *
     * @param jo
     */
    public UserBean(JSONObject jo,int type) {
        // Every field comes from optString, so an absent key yields an empty string rather than
        // null. isLogin is left at false.
        this.uid = jo.optString("uid");
        this.s_uid = jo.optString("s_uid");
        this.username = jo.optString("username");
        this.sign = jo.optString("sign");
        this.points = jo.optString("points");
        this.avatar = jo.optString("avatar");
        this.has_sign = jo.optString("has_sign");
        this.sign_days = jo.optString("sign_days");
        this.sign_point = jo.optString("sign_point");
        this.sign_push = jo.optString("sign_push");
        this.un_combo_day = jo.optString("un_combo_day");
        this.last_combo_day = jo.optString("last_combo_day");
        this.mobile = jo.optString("mobile");
        this.loginsource = jo.optString("loginsource");
        // With any other type, has_coupon is not read and stays null, unlike the empty string that
        // the other absent keys give.
        if(type == 1)
            this.has_coupon = jo.optString("has_coupon");
    }

    /**
     * A null argument does nothing. Each key is written only when it is present and not JSON null,
     * so a missing key leaves the value stored earlier in place. For example, an object holding
     * only fresh_utype updates that one preference and keeps the old goods_utype and login source.
     * The login source goes to UserPrefs, obtained through the application from AppEngine, not to
     * PreferencesManager.
     */
    public static void parseUserType(JSONObject usertype){
        if(usertype != null){
            if(!usertype.isNull("goods_utype"))
                PreferencesManager.putString("goods_utype",usertype.optString("goods_utype"));
            if(!usertype.isNull("fresh_utype"))
                PreferencesManager.putString("fresh_utype",usertype.optString("fresh_utype"));
            if(!usertype.isNull("loginsource"))
                UserPrefs.getInstance(AppEngine.getApplication()).setLoginSource(usertype.optString("loginsource"));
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

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHas_sign() {
        return has_sign;
    }

    public void setHas_sign(String has_sign) {
        this.has_sign = has_sign;
    }

    public String getSign_days() {
        return sign_days;
    }

    public void setSign_days(String sign_days) {
        this.sign_days = sign_days;
    }

    public String getSign_point() {
        return sign_point;
    }

    public void setSign_point(String sign_point) {
        this.sign_point = sign_point;
    }

    public String getSign_push() {
        return sign_push;
    }

    public void setSign_push(String sign_push) {
        this.sign_push = sign_push;
    }

    public String getUn_combo_day() {
        return un_combo_day;
    }

    public void setUn_combo_day(String un_combo_day) {
        this.un_combo_day = un_combo_day;
    }

    public String getLast_combo_day() {
        return last_combo_day;
    }

    public void setLast_combo_day(String last_combo_day) {
        this.last_combo_day = last_combo_day;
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

    public void setLoginsource(String loginsource) {
        this.loginsource = loginsource;
    }


    @Override
    public String toString() {
        // Omits has_sign, sign_push, the combo-day counts, loginsource, has_coupon and isLogin,
        // but includes the sign value.
        return "uid--"+uid+"--s_uid--"+s_uid+"--sign--"+sign+"--username--"+username+"--points--"+points+"--avatar--"+avatar
                +"--sign_days--"+sign_days+"--sign_point--"+sign_point+"--mobile--"+mobile;
    }
}
