/*
 * Carries the result of a third-party login. The JSON constructor copies a token response into the
 * fields, and the setters let callers fill in the rest. Because optString returns an empty string
 * for a missing key, fields built from JSON are not null. The no-argument constructor leaves every
 * field null until it is set.
 */
package com.pelvolin.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 第三方登入参数
 */
public class ThirdLoginBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String client ;//平台，如微信，微博等等
	private String token; //token
	private String thirdUid; //第三方uid
	private String thirdUnionid; //第三方unionid
	private String thirdNick; //第三方昵称
	private String picurl; //第三方图片路径
	private String expires_in; //第三方token有效时间(参数携带在返回的json中)
	private String loginType; //登入类型
	private String errorCode;//返回错误code
	
	/**
	 * Reads each key with optString, so an absent key gives an empty string. client and loginType
	 * are not in the response and stay null. errcode is stored straight into errorCode, which has
	 * no setter.
	 */
	public ThirdLoginBean(JSONObject jsonObj){
		setToken(jsonObj.optString("access_token"));
		setThirdUid(jsonObj.optString("openid"));
		setExpires_in(jsonObj.optString("expires_in"));
		setThirdNick(jsonObj.optString("nickname"));//对应微信accesstoken的返回
		setPicurl(jsonObj.optString("headimgurl"));
		setThirdUnionid(jsonObj.optString("unionid"));
		errorCode=jsonObj.optString("errcode");
	}
	
	public String getThirdUnionid() {
		return thirdUnionid;
	}
	public void setThirdUnionid(String thirdUnionid) {
		this.thirdUnionid = thirdUnionid;
	}
	public String getClient() {
		return client;
	}
	public void setClient(String client) {
		this.client = client == null?"":client;
	}
	
	public String getThirdUid() {
		return thirdUid;
	}
	public void setThirdUid(String thirdUid) {
		this.thirdUid = thirdUid == null?"":thirdUid;;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token == null ?"":token;;
	}
	public String getThirdNick() {
		return thirdNick;
	}
	public void setThirdNick(String thirdNick) {
		this.thirdNick = thirdNick == null?"":thirdNick;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl == null?"":picurl;
	}
	public String getExpires_in() {
		return expires_in;
	}
	public void setExpires_in(String expires_in) {
		// Unlike the setters above it, stores null as given rather than turning it into an empty
		// string.
		this.expires_in = expires_in;
	}
	public String getLoginType() {
		return loginType;
	}
	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}
	public String getErrorCode() {
		return errorCode;
	}
	public ThirdLoginBean(){
		
	}
	
	@Override
	public String toString() {
		return "client=" + client + ",thirdUid=" + thirdUid +",token=" + token 
				+ ",thirdNick=" + thirdNick +",picurl=" + picurl + ",expires_in=" + expires_in 
				+ ",thirdUnionid=" + thirdUnionid;
	}
}
