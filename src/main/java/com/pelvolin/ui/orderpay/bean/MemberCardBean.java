/*
 * Holds a membership card level, its display text and an optional nested purchase prompt, read
 * from JSON, with the buy object handed on to MemberBuyBean.
 */
package com.pelvolin.ui.orderpay.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 
 * vip bean
 *
 */

public class MemberCardBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private MemberBuyBean memberBuyBean;
	private String cardLevel;
	private String viptext;

	public MemberCardBean(JSONObject json) {
		if (json != null) {
			setCardLevel(json.optString("cardLevel"));
			setViptext(json.optString("viptext"));
			JSONObject buyJson = json.optJSONObject("buy");
			// memberBuyBean stays null when buy is absent or not an object, so callers must check
			// it before reading the prompt.
			if (buyJson != null) {
				setMemberBuyBean(new MemberBuyBean(buyJson));
			}
		}
	}
	
	public MemberCardBean() {
	}

	public String getCardLevel() {
		return cardLevel;
	}

	public void setCardLevel(String cardLevel) {
		this.cardLevel = cardLevel;
	}

	public MemberBuyBean getMemberBuyBean() {
		return memberBuyBean;
	}

	public void setMemberBuyBean(MemberBuyBean memberBuyBean) {
		this.memberBuyBean = memberBuyBean;
	}

	public String getViptext() {
		return viptext;
	}

	public void setViptext(String viptext) {
		this.viptext = viptext;
	}

}
