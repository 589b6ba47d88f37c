/*
 * Describes one menu entry, either parsed from a JSON object or built from positional arguments.
 * The JSON constructor reads every field with optString or optInt, so missing keys become empty
 * strings or 0 instead of throwing. The positional constructors set only some fields and leave the
 * rest null or 0. Each field is exposed through an unchecked getter and setter.
 */
package com.pelvolin.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class MenuBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String link;
	private String item;
	private String icon;
	
	private String type;
	private int seldefault;
	
	// logo抹底
	private String logo;
	// logo_Selected
	private String logoSelected;

	public MenuBean() {
		super();
	}
	
	/**
	 * The JSON key for logoSelected is "logo_selected". A null item throws NullPointerException at
	 * the first opt call.
	 */
	public MenuBean(JSONObject item) {
		super();
		this.icon = item.optString("icon");
		this.item = item.optString("item");
		this.link = item.optString("link");
		this.title = item.optString("title");
		this.type = item.optString("type");
		this.seldefault = item.optInt("seldefault");
		this.logo = item.optString("logo");
		this.logoSelected = item.optString("logo_selected");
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

	/**
	 * selUrl is stored in item, not in a field of its own; icon, logo and logoSelected stay null.
	 */
	public MenuBean(String title, String link, String type, String selUrl,
			int seldefault) {
		super();
		this.title = title;
		this.link = link;
		this.type = type;
		this.item = selUrl;
		this.seldefault = seldefault;
	}
	
	/**
	 * The argument order differs from the three-argument constructor: type comes first here and
	 * title first there. Swapped strings still compile, so check call sites carefully.
	 */
	public MenuBean(String type, String link, String title, String logo, String item) {
		super();
		this.type = type;
		this.link = link;
		this.title = title;
		this.logo = logo;
		this.item = item;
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

	@Override
	public String toString() {
		return "MenuBean [icon=" + icon + ", item=" + item + ", link=" + link
				+ ", title=" + title + ", type=" + type + ", logo=" + logo
				+ ", logoSelected=" + logoSelected + "]";
	}
	
}
