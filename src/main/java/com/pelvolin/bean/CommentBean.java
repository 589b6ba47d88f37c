/*
 * Reads a comment's user name, level text, level image, comment text and date from a JSONObject
 * into public fields. Missing keys yield "" through optString.
 */
package com.pelvolin.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class CommentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public CommentBean(JSONObject jsonObject) {
		username = jsonObject.optString("user_name");
		level_t = jsonObject.optString("level_t");
		level_img = jsonObject.optString("level_img");
		comment = jsonObject.optString("comment");
		// The date is read from the key "data", not "date".
		date = jsonObject.optString("data");
	}

	public String username;
	public String level_t;
	public String level_img;
	public String comment;
	public String date;

}
