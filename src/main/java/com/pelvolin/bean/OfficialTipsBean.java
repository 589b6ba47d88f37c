/*
 * Holds the title, content and sub_content of one tip, either parsed from JSON or passed in
 * directly, with plain getters and setters.
 */
package com.pelvolin.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class OfficialTipsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;

	private String content;

	private String sub_content;

	public OfficialTipsBean(JSONObject json) {
		// A null object leaves all three strings null, while a present object with missing keys
		// gives empty strings from optString. Callers may see either form.
		if (json != null) {
			this.title = json.optString("title");
			this.content = json.optString("content");
			this.sub_content = json.optString("sub_content");
		}
	}

	public OfficialTipsBean(String title, String content, String sub_content) {
		this.title = title;
		this.content = content;
		this.sub_content = sub_content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSub_content() {
		return sub_content;
	}

	public void setSub_content(String sub_content) {
		this.sub_content = sub_content;
	}

}
