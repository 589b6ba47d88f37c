/*
 * Serializable holder for a second SMS verification step, filled through setters for mobile,
 * mobile_text and mobile_auth; the two email fields have no accessors here.
 */
package com.pelvolin.bean;

import java.io.Serializable;

/**
 * 二次短信验证
 *
 */
public class JPValidateCodeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String email;

	private String mobile;

	private String email_auth;

	private String mobile_auth;

	private String mobile_text;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile_text() {
		return mobile_text;
	}

	public void setMobile_text(String mobile_text) {
		this.mobile_text = mobile_text;
	}

	public void setMobile_auth(String mobile_auth) {
		this.mobile_auth = mobile_auth;
	}
}
