/*
 * Holds one user comment parsed from a JSON object; org.json's optString gives an empty string for
 * any missing key, so no field is null after construction.
 */
package com.pelvolin.ui.taobodetail.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class CommentBean implements Serializable{
	private static final long serialVersionUID = 1L;

	public String username;
	public String level_t;
	public String level_img;
	public String comment;
	public String date;

	public CommentBean(JSONObject o) {
		username = o.optString("user_name");
		level_t = o.optString("level_t");
		level_img = o.optString("level_img");
		comment = o.optString("comment");
		date = o.optString("data");
	}
}
