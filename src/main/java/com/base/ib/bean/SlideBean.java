/*
 * Holds one slide entry parsed from JSON, with every field public and defaulting to an empty
 * string. The JSON object is first handed to the StatistBaseBean constructor. The slide's own keys
 * are then copied only when the object is non-null, so a null input leaves every field declared
 * here empty.
 */
package com.base.ib.bean;

import com.base.ib.statist.bean.StatistBaseBean;

import java.io.Serializable;

import org.json.JSONObject;

public class SlideBean extends StatistBaseBean implements Serializable {

	public String filter_version = "";
	public String id = "";
	public String is_cache = "";
	public String pic = "";
	public String size = "";
	public String type = "";
	public String url = "";
	public String user_group_id = "";
	/**
	 * 跳转链接
	 */
	public String jump_url = "";

	public SlideBean() {
	}

	public SlideBean(JSONObject json) {
		super(json);
		if (json != null) {
			this.filter_version = json.optString("filter_version");
			this.id = json.optString("id");
			this.is_cache = json.optString("is_cache");
			this.pic = json.optString("pic");
			this.size = json.optString("size");
			this.type = json.optString("type");
			this.url = json.optString("url");
			this.user_group_id = json.optString("user_group_id");
			this.jump_url = json.optString("jump_url");
		}
	}
}
