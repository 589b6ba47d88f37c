/*
 * Reads an official-account JSON object into a tag type, a show-tips flag and two OfficialTipsBean
 * texts, one for before a change and one for after it. A null json leaves both ints at 0 and both
 * tips references null.
 */
package com.pelvolin.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 官方账户
 *
 */
public class OfficialBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int tag_type;

	private int is_show_tips;

	private OfficialTipsBean before_change;

	private OfficialTipsBean after_change;

	public OfficialBean(JSONObject json) {
		if (json != null) {
			this.tag_type = json.optInt("tag_type");
			this.is_show_tips = json.optInt("is_show_tips");
			// optJSONObject gives null for a missing key, and OfficialTipsBean accepts null. A
			// missing section therefore yields a tips bean whose strings are all null, rather than
			// a null reference.
			this.before_change = new OfficialTipsBean(json
					.optJSONObject("before_change"));
			this.after_change = new OfficialTipsBean(json
					.optJSONObject("after_change"));
		}
	}

	public int getTag_type() {
		return tag_type;
	}

	public void setTag_type(int tag_type) {
		this.tag_type = tag_type;
	}

	public int getIs_show_tips() {
		return is_show_tips;
	}

	public void setIs_show_tips(int is_show_tips) {
		this.is_show_tips = is_show_tips;
	}

	public OfficialTipsBean getBefore_change() {
		return before_change;
	}

	public void setBefore_change(OfficialTipsBean before_change) {
		this.before_change = before_change;
	}

	public OfficialTipsBean getAfter_change() {
		return after_change;
	}

	public void setAfter_change(OfficialTipsBean after_change) {
		this.after_change = after_change;
	}

}
