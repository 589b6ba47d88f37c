/*
 * Parses login-related fields from a JSON object into a serializable bean; a null object is
 * replaced by an empty one, so every string becomes "" and invite_code_relate becomes 0 instead of
 * throwing.
 */
package com.pelvolin.ui.login.bean;

import com.base.http.utils.MiscUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class JPLoginConfiBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String uid;// 用户id
	private String mobile;// 手机号
	private String login_relate;
	private String bind_relate;
	private String create_relate;
	public int invite_code_relate;
	public String union_id;// 微信unionID

	public JPLoginConfiBean() {

	}

	public JPLoginConfiBean(JSONObject json) {
		if (json == null) {
			json = new JSONObject();
		}
		uid = json.optString("uid");
		// The mobile value is stored only after passing through MiscUtils.decrypt, so getMobile
		// returns the decrypted form.
		mobile = MiscUtils.decrypt(json.optString("mobile"));// 手机号解密
		login_relate = json.optString("login_relate");
		bind_relate = json.optString("bind_relate");
		create_relate = json.optString("create_relate");
		invite_code_relate = json.optInt("invite_code_relate");
		union_id = json.optString("union_id");
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getLogin_relate() {
		return login_relate;
	}

}
