/*
 * A serializable holder for one message, filled from a JSON object. All nine text fields,
 * including the read status, are kept as strings, and optString turns a missing key into an empty
 * string rather than throwing. The checked flag is not read from JSON and starts false.
 */
package com.pelvolin.ui.personalcenter.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class JPMessageBean implements Serializable{
	
	/**
	 * 我的消息
	 */
	private static final long serialVersionUID = 1L;
	
	private String mid;
	private String touid;
	private String fromuid;
	private String title;
	private String content;
	private String ftime;
	private String ttime;
	private String isRead;
	private String jumpURL;
	private boolean isChecked;
	
	/**
	 * data must be non-null, since it is dereferenced on the first line.
	 */
	public JPMessageBean(JSONObject data) {
		this.mid = data.optString("mid");
		this.touid = data.optString("touid");
		this.fromuid = data.optString("fromuid");
		this.title = data.optString("title");
		this.content = data.optString("content");
		this.ftime = data.optString("ftime");
		this.ttime = data.optString("ttime");
		// isRead keeps the raw string from the JSON, with no conversion to a boolean.
		this.isRead = data.optString("isRead");
		this.jumpURL = data.optString("jumpURL");
	}
	
	
	
	public boolean isChecked() {
		return isChecked;
	}



	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}



	public String getJumpURL() {
		return jumpURL;
	}

	public String getMid() {
		return mid;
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
	
	public String getFtime() {
		return ftime;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

}
