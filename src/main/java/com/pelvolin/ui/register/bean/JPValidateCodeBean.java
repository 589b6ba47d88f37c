/*
 * Serializable holder for the contact fields of a validation-code response, with accessors for the
 * mobile number and its text; the fixed serialVersionUID keeps serialized copies compatible.
 */
package com.pelvolin.ui.register.bean;

import java.io.Serializable;

public class JPValidateCodeBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private String email;
	private String email_auth;
	private String mobile;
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
