/*
 * Holds one key and value read from a JSON object; missing keys become empty strings, and a null
 * object leaves both fields null.
 */
package com.pelvolin.sell.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ReasonBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String key;
	private String value;

	public ReasonBean(JSONObject json) {
		if (json != null) {
			key = json.optString("key");
			value = json.optString("value");
		}
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
