package com.pelvolin.ui.login.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * client and loginType are never set by the JSON constructor and stay null until their setters
 * run.
 */
public class ThirdLoginBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 类型
	 */
	private String client;
	/**
	 * 第三方标识
	 */
	private String thirdUid;
	/**
	 * 第三方token
	 */
	private String token;

	/**
	 * 第三方昵称
	 */
	private String thirdNick;
	/**
	 * 头像
	 */
	private String picurl;

	private String expires_in;// 过期时间

	private String loginType;// 第三方登录类型

	private String thirdUnionid;// 第三方平台唯一用户标识

	private String errorCode;

	/**
	 *
	 * @return 获取 第三方平台唯一用户标识
	 */
	public String getThirdUnionid() {
		return thirdUnionid;
	}

	/**
	 *
	 * @param thirdUnionid 设置 第三方平台唯一用户标识
	 */
	public void setThirdUnionid(String thirdUnionid) {
		this.thirdUnionid = thirdUnionid;
	}

	/**
	 *
	 * @return 获取 类型
	 */
	public String getClient() {
		return client;
	}

	/**
	 *
	 * @param value 设置 类型
	 */
	public void setClient(String value) {
		// The setters for client, thirdUid, token, thirdNick and picurl turn null into "". The
		// setters for expires_in, loginType and thirdUnionid keep null as given.
		client = value == null ? "" : value;
	}

	/**
	 *
	 * @return 获取 第三方标识
	 */
	public String getThirdUid() {
		return thirdUid;
	}

	/**
	 *
	 * @param value 设置 第三方标识
	 */
	public void setThirdUid(String value) {
		thirdUid = value == null ? "" : value;
	}

	/**
	 *
	 * @return 获取 第三方token
	 */
	public String getToken() {
		return token;
	}

	/**
	 *
	 * @param value 设置 第三方token
	 */
	public void setToken(String value) {
		token = value == null ? "" : value;
	}

	/**
	 *
	 * @return 获取 第三方昵称
	 */
	public String getThirdNick() {
		return thirdNick;
	}

	/**
	 *
	 * @param value 设置 第三方昵称
	 */
	public void setThirdNick(String value) {
		thirdNick = value == null ? "" : value;
	}

	/**
	 *
	 * @return 获取 头像
	 */
	public String getPicurl() {
		return picurl;
	}

	/**
	 *
	 * @param value 设置 头像
	 */
	public void setPicurl(String value) {
		picurl = value == null ? "" : value;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(String expires_in) {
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

	public ThirdLoginBean() {

	}

	/**
	 * json must not be null. Each missing key yields "", so errorCode is "" when the response has
	 * no "errcode".
	 */
	public ThirdLoginBean(JSONObject json) {
		token = json.optString("access_token");// 授权凭证
		thirdUid = json.optString("openid");// 用户唯一标识
		expires_in = json.optString("expires_in");// 凭证有效时间
		thirdNick = json.optString("nickname");// 昵称
		picurl = json.optString("headimgurl");// 头像url
		thirdUnionid = json.optString("unionid");// 平台唯一用户标识
		errorCode = json.optString("errcode");
	}

	@Override
	public String toString() {
		// loginType and errorCode are not included in this text.
		return "client=" + client + "," + "thirdUid=" + thirdUid + "," + "token=" + token
				+ "," + "thirdNick=" + thirdNick + "," + "picurl=" + picurl + "," + "expires_in="
				+ expires_in + "," + "thirdUnionid=" + thirdUnionid;
	}

}
