/*
 * Holds the text, button label and button link of a VIP purchase prompt, read from the txt,
 * btn_txt and btn_url keys through the setters.
 */
package com.pelvolin.ui.orderpay.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 
 * 开通vip bean
 *
 */

public class MemberBuyBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String txt;
	
	private String btn_txt;
	private String btn_url;
	
	public MemberBuyBean(JSONObject json) {
		// With null JSON the fields stay null, but with non-null JSON a missing key becomes an
		// empty string, so callers must handle both.
		if (json != null) {
			setTxt(json.optString("txt"));
			setBtn_txt(json.optString("btn_txt"));
			setBtn_url(json.optString("btn_url"));
		}
	}
	
	public MemberBuyBean() {
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public String getBtn_txt() {
		return btn_txt;
	}

	public void setBtn_txt(String btn_txt) {
		this.btn_txt = btn_txt;
	}

	public String getBtn_url() {
		return btn_url;
	}

	public void setBtn_url(String btn_url) {
		this.btn_url = btn_url;
	}

}
