/*
 * Holds one slide's fields as public strings copied from a JSON object. Every value is read
 * through optString, so numbers arrive as text and missing keys as empty strings.
 */
package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class SlideBean implements Serializable {

	public String activityname;
	public String filter_version;
	public String id;
	public String is_cache;
	public String pic;
	public String server_jsonstr;
	public String size;
	public String type;
	public String url;
	public String user_group_id;
	public String x_record;
	public String jump_url;

	public SlideBean(JSONObject json){
		// A null object leaves every field null rather than empty.
		if(json!=null) {
			this.activityname = json.optString("activityname");
			this.filter_version = json.optString("filter_version");
			this.id = json.optString("id");
			this.is_cache = json.optString("is_cache");
			this.pic = json.optString("pic");
			this.server_jsonstr = json.optString("server_jsonstr");
			this.size = json.optString("size");
			this.type = json.optString("type");
			this.url = json.optString("url");
			this.user_group_id = json.optString("user_group_id");
			this.x_record = json.optString("x_record");
			this.jump_url = json.optString("jump_url");
		}
	}
}
