/*
 * Describes a wallet payment entry read from JSON. The title, explain, type and status come from
 * the top level, while the link, amount, wallet flag and signed flag come from a nested data
 * object.
 */
package com.pelvolin.ui.orderpay.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class PayPurseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;
	private String title;
	private int status;
	private String url;
	private String explain;
	private boolean is_signed;
	private String amount;//钱包金额
	private int is_wallet;//开启状态

	public PayPurseBean(JSONObject json) {
		// A null json leaves every field at its Java default.
		if (json != null) {
			this.title = json.optString("title");
			this.explain = json.optString("explain");
			this.type = json.optInt("type");
			this.status = json.optInt("status");
			JSONObject bonusjson = json.optJSONObject("data");
			// Without a data object, url and amount stay null, is_wallet stays 0 and is_signed
			// stays false.
			if (bonusjson != null ) {
				this.url = bonusjson.optString("jumpurl");
				this.amount = bonusjson.optString("amount");
				this.is_wallet = bonusjson.optInt("is_wallet");
				// Only an integer 1 marks the entry as signed; 0, 2, a missing key or a
				// non-numeric value all give false.
				if (bonusjson.optInt("is_signed") == 1) {
					is_signed = true;
				}else {
					is_signed = false;
				}
			}
		}
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean is_signed() {
		return is_signed;
	}

	public void setIs_signed(boolean is_signed) {
		this.is_signed = is_signed;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public int getIs_wallet() {
		return is_wallet;
	}

	public void setIs_wallet(int is_wallet) {
		this.is_wallet = is_wallet;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
