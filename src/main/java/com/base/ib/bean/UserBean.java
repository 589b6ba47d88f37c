/*
 * Holds a user's account data parsed from a server JSON object. Two constructors read different
 * subsets of keys, and a static helper copies several user-type keys from a JSON object into app
 * preferences. The mobile value is passed through MiscUtils.decrypt before it is stored. The login
 * flag is not read from JSON by either constructor; it stays false until setLogin is called.
 */
package com.base.ib.bean;

import com.base.http.AppEngine;
import com.base.http.PreferenceUtils;
import com.base.http.utils.UserPrefs;
import com.base.http.utils.MiscUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String uid;
	private String s_uid;
	private String username;
	private String avatar;
	private String sign;
	private String sign_push;
	private String mobile;//手机号
	private boolean isLogin;//是否登录
	private String loginsource;
	private String packagename;
	private String has_coupon;
	private String points;// 积分
	private String subaccount;// 子账号
	private int ul_level;// 等级
	private int new_coupon;// 新的优惠券数量



	/**
	 * Filled only by the two-argument constructor when isMcLogin is not 1, and read through
	 * getLocationUrl.
	 */
	private String location_url;
	
	public UserBean(){
		
	}
	
	
	/**
	 * 用户信息封装
	 * @param mData 用户的json
	 * @param isMcLogin 为1时读取优惠券字段，否则读取location_url
	 */
	public UserBean(JSONObject mData, int isMcLogin){
		// A null mData leaves every String field null and the ints 0, not empty strings.
		if(mData != null){
			uid = mData.optString("uid");
			s_uid = mData.optString("s_uid");
			username = mData.optString("username");
			sign = mData.optString("sign");
			avatar = mData.optString("avatar");
			sign_push = mData.optString("sign_push");
			mobile = MiscUtils.decrypt(mData.optString("mobile"));
			loginsource = mData.optString("loginsource");
			points = mData.optString("points");
			subaccount = mData.optString("subaccount");
			// Selects which keys are read. With isMcLogin 1, has_coupon and new_coupon are filled
			// and location_url stays null. With 0 or any other value, location_url is filled,
			// has_coupon stays null and new_coupon stays 0.
			if(isMcLogin == 1){
				has_coupon = mData.optString("has_coupon");
				new_coupon = mData.optInt("new_coupon");
			}else{
				location_url = mData.optString("location_url");
			}
			ul_level = mData.optInt("ul_level");
		}
	}
	
	
	/**
	 * Reads only uid, sign, mobile and loginsource. username, avatar, points and the remaining
	 * fields stay null or 0.
	 */
	public UserBean(JSONObject mData){
		if(mData != null){
			uid = mData.optString("uid");
			sign = mData.optString("sign");
			mobile = MiscUtils.decrypt(mData.optString("mobile"));
			loginsource = mData.optString("loginsource");
		}
	}

	/**
	 * Static and independent of any UserBean instance. Each key is written only when it is present
	 * and not JSON null, so a key missing from dataJson leaves the value saved earlier untouched
	 * instead of clearing it. loginsource goes to UserPrefs for the application obtained from
	 * AppEngine; the other six keys go to PreferenceUtils under the same names they have in the
	 * JSON.
	 */
	public static void parseUserType(JSONObject dataJson) {
		if (dataJson != null) {
			if (!dataJson.isNull("goods_utype")) {
				PreferenceUtils.saveString("goods_utype", dataJson.optString("goods_utype"));
			}
			if (!dataJson.isNull("fresh_utype")) {
				PreferenceUtils.saveString("fresh_utype", dataJson.optString("fresh_utype"));
			}
			if (!dataJson.isNull("loginsource")) {
				UserPrefs.getInstance(AppEngine.getApplication()).setLoginsource(dataJson.optString("loginsource"));
			}
			if (!dataJson.isNull("user_group")) {
				PreferenceUtils.saveString("user_group", dataJson.optString("user_group"));
			}
			if (!dataJson.isNull("feature")) {
				PreferenceUtils.saveString("feature", dataJson.optString("feature"));
			}
			if (!dataJson.isNull("_md_json")) {
				PreferenceUtils.saveString("_md_json", dataJson.optString("_md_json"));
			}
			if (!dataJson.isNull("zg_json")) {
				PreferenceUtils.saveString("zg_json", dataJson.optString("zg_json"));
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
	
	public String getLocationUrl(){
		return location_url;
	}
	
	public void setLoginsource(String loginsource) {
		this.loginsource = loginsource;
	}

	@Override
	public String toString() {
		return "uid--" + uid + "--s_uid--" + s_uid + "--sign--" + sign + "--username--" + username
						+ "--avatar--" + avatar + "--mobile--" + mobile ;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	/**
	 * points and subaccount have no setters, so they change only through the two-argument
	 * constructor.
	 */
	public String getPoints() {
		return points;
	}

	public String getSubaccount() {
		return subaccount;
	}

	public int getNew_coupon() {
		return new_coupon;
	}

	public void setNew_coupon(int new_coupon) {
		this.new_coupon = new_coupon;
	}

	public int getUl_level() {
		return ul_level;
	}

	public void setUl_level(int ul_level) {
		this.ul_level = ul_level;
	}
}
