/*
 * Holds one user's account fields, parsed from a JSON object by one of two constructors that read
 * different subsets of keys. Fields a constructor does not read stay null, and a key that is read
 * but missing becomes an empty string through optString. isLogin is never read from JSON; it stays
 * false until setLogin is called.
 */
package com.pelvolin.aftersales.common.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class UserBean implements Serializable{
	private String uid;
	private String sign;
	private String avatar;
	private String mobile;
	private String s_uid;
	private String username;
	private String sign_push;
	private String has_coupon;
	// 默认没有登录
	private boolean isLogin;
	// 登陆类型
    private String loginsource;
    //老用户发放地址
    private String location_url;
    
	public UserBean() {
		super();
	}
	/**
	 * 
	 * @param json
	 * @param flag 特殊处理
	 * 		1：读取has_coupon
	 * 		其它值：读取location_url
	 */
	public UserBean(JSONObject json, int flag) {
		// flag 1 reads has_coupon and leaves location_url null; any other value, such as 0 or 2,
		// reads location_url and leaves has_coupon null. A null json leaves every field null.
		super();
		if (json != null){
			this.uid = json.optString("uid");
			this.s_uid = json.optString("s_uid");
			this.username = json.optString("username");
			this.sign = json.optString("sign");
			this.avatar = json.optString("avatar");
			this.sign_push = json.optString("sign_push");
			this.mobile = json.optString("mobile");
	        this.loginsource = json.optString("loginsource");
	        
	        if(flag == 1){
	        	//获取是否有卡券字段
	        	this.has_coupon = json.optString("has_coupon");
	        }else{
	        	//获取老用户发放地址字段
	        	this.location_url = json.optString("location_url");
	        }
		}		
	}
	
	/**
	 * 只读取uid、sign、mobile、loginsource
	 * @param json
	 */
	public UserBean(JSONObject json) {
		// s_uid, username, avatar, sign_push, has_coupon and location_url stay null with this
		// constructor.
		super();
		if (json != null){
			this.uid = json.optString("uid");
			this.sign = json.optString("sign");
			this.mobile = json.optString("mobile");
	        this.loginsource = json.optString("loginsource");
	        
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

	/**
	 * 获取老用户发放地址
	 * @return
	 */
	public String getLocationUrl(){
		// location_url has no setter, so only the two-argument constructor, given a flag other
		// than 1, fills it.
		return location_url;
	}
	
	public void setLoginsource(String loginsource) {
		this.loginsource = loginsource;
	}


	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("uid").append("--").append(uid).append("--")
			.append("s_uid").append("--").append(s_uid).append("--")
		.append("sign").append("--").append(sign).append("--")
		.append("username").append("--").append(username).append("--")
		.append("avatar").append("--").append(avatar).append("--")
		.append("mobile").append("--").append(mobile);
		
		return buffer.toString();
	}
	
	
}
