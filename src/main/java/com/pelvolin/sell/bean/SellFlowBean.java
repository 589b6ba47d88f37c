/*
 * Holds one step of a refund process, with title, time, message and status read as strings from a
 * JSON object; a null object leaves all four null.
 */
package com.pelvolin.sell.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class SellFlowBean implements Serializable {

	public static final long serialVersionUID = 1L;
	private String title;// 标题
	private String time;// 时间
	private String msg;// 信息描述
	/**
	 * Kept as a String, so compare with "0", "1" or "2" rather than as a number.
	 */
	private String dealStatus;// 0, 未处理；　1，处理中； 2，已处理

	public SellFlowBean(JSONObject json) {
		if (json != null) {
			title = json.optString("title");
			time = json.optString("time");
			msg = json.optString("msg");
			dealStatus = json.optString("dealStatus");
		}
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getMsg() {
		return msg;
	}

	public String getDealStatus() {
		return dealStatus;
	}
}
