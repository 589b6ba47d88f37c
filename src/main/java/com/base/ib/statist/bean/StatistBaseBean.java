/*
 * Serializable holder for five string fields with public fields and plain accessors. The
 * JSONObject constructor fills four of them through optString, while x_record is set only through
 * its setter.
 */
package com.base.ib.statist.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class StatistBaseBean implements Serializable {
	public String activityname;
	public String server_jsonstr;
	public String x_record;
	public String zg_event;
	public String zg_json;

	public StatistBaseBean() {
	}

	/**
	 * A null object leaves every field null. A present object gives "" for any missing key,
	 * because optString returns an empty string in that case.
	 */
	public StatistBaseBean(JSONObject jsonObject) {
		if (jsonObject != null) {
			activityname = jsonObject.optString("activityname");
			server_jsonstr = jsonObject.optString("server_jsonstr");
			zg_event = jsonObject.optString("zg_event");
			zg_json = jsonObject.optString("zg_json");
		}
	}

	public String getActivityname() {
		return activityname;
	}

	public void setActivityname(String activityname) {
		this.activityname = activityname;
	}

	public String getServer_jsonstr() {
		return server_jsonstr;
	}

	public void setServer_jsonstr(String server_jsonstr) {
		this.server_jsonstr = server_jsonstr;
	}

	public String getX_record() {
		return x_record;
	}

	public void setX_record(String x_record) {
		this.x_record = x_record;
	}

	public String getZg_event() {
		return zg_event;
	}

	public void setZg_event(String zg_event) {
		this.zg_event = zg_event;
	}

	public String getZg_json() {
		return zg_json;
	}

	public void setZg_json(String zg_json) {
		this.zg_json = zg_json;
	}

}
