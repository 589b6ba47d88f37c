/*
 * Holds one notification, built either from a JSON object or from four values. The JSON path uses
 * opt getters, so absent keys give "" or 0.
 */
package com.pelvolin.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class NotiListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String uid;

	public String extend;

	public String content;

	public String link;

	public long datetime;

	public int type;

	public NotiListBean(JSONObject json) {
		this.extend = json.optString("extend");
		this.content = json.optString("content");
		this.link = json.optString("link");
		// optLong gives 0 when the key is absent or cannot be read as a number.
		this.datetime = json.optLong("datetime");
		this.type = json.optInt("type");
	}

	/**
	 * not_id is stored in extend, and type stays 0.
	 */
	public NotiListBean(String not_id, String not_content, String not_link,
			long not_date) {
		super();
		this.extend = not_id;
		this.content = not_content;
		this.link = not_link;
		this.datetime = not_date;
	}

}
