/*
 * Holds one menu entry's text, link, icons and default-selection flag, filled either by one of
 * several constructors or from a JSON object read with org.json's opt methods.
 */
package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class MenuBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String icon;
	private String item;
	private String link;
	private String title;
	private String type;
	private String logo;
	private String logoSelected;
	private int seldefault;

	private String activityname;
	private String msg;
	/**
	 * Public and set by the JSON constructor, but it has no getter or setter.
	 */
	public String pic_tab;


	public MenuBean(){}

	/**
	 * Arguments run title, link, type, item, then the int flag; the all-string five-argument
	 * constructor below starts with type instead, so the two are easy to mix up.
	 */
	public MenuBean(String title, String link, String type, String item,
			int seldefault) {
		super();
		this.title = title;
		this.link = link;
		this.type = type;
		this.item = item;
		this.seldefault = seldefault;
	}

	public MenuBean(String title, String link) {
		super();
		this.title = title;
		this.link = link;
	}

	public MenuBean(String title, String link, String type) {
		super();
		this.title = title;
		this.link = link;
		this.type = type;
	}

	public MenuBean(String type, String link, String title, String logo,
			String item) {
		super();
		this.type = type;
		this.link = link;
		this.title = title;
		this.logo = logo;
		this.item = item;
	}

	/**
	 * Missing keys become empty strings and seldefault becomes 0; activityname is not read here,
	 * so it stays null.
	 */
	public MenuBean(JSONObject json) {
		this.icon = json.optString("icon");
		this.pic_tab = json.optString("pic_tab");
		this.item = json.optString("item");
		this.link = json.optString("link");
		this.title = json.optString("title");
		this.type = json.optString("type");
		this.seldefault = json.optInt("seldefault");
		this.logo = json.optString("logo");
		// The JSON key is logo_selected, with an underscore, unlike the field name.
		this.logoSelected = json.optString("logo_selected");
		this.msg = json.optString("msg");
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getSeldefault() {
		return seldefault;
	}

	public void setSeldefault(int seldefault) {
		this.seldefault = seldefault;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getLogoSelected() {
		return logoSelected;
	}

	public void setLogoSelected(String logoSelected) {
		this.logoSelected = logoSelected;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getActivityname() {
		return activityname;
	}

	public void setActivityname(String activityname) {
		this.activityname = activityname;
	}

	@Override
	public String toString() {
		// Leaves out seldefault, pic_tab, activityname and msg.
		return "MenuBean [icon=" + icon + ", item=" + item + ", link=" + link
				+ ", title=" + title + ", type=" + type + ", logo=" + logo
				+ ", logoSelected=" + logoSelected + "]";
	}


}
