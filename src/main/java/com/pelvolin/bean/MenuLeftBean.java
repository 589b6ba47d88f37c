/*
 * Holds one left-menu entry with a type, link, title, logo, selected logo and item. It is built
 * either from a JSON object or from positional arguments. The JSON constructor reads every key
 * with optString, so absent keys give empty strings, while the positional constructors leave the
 * fields they skip null.
 */
package com.pelvolin.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class MenuLeftBean implements Serializable {
	private String type;
	private String link;
	private String title;
	private String logo;
	private String item;
	private String logoSelected;

	public MenuLeftBean() {
		super();
	}

	/**
	 * The JSON key "logo_selected" maps to logoSelected. A null JSONObject throws
	 * NullPointerException at the first opt call.
	 */
	public MenuLeftBean(JSONObject item) {
		super();
		this.type = item.optString("type");
		this.link = item.optString("link");
		this.title = item.optString("title");
		this.logo = item.optString("logo");
		this.logoSelected = item.optString("logo_selected");
		this.item = item.optString("item");
	}

	/**
	 * item and logoSelected stay null with this constructor.
	 */
	public MenuLeftBean(String type, String link, String title, String logo) {
		super();
		this.type = type;
		this.link = link;
		this.title = title;
		this.logo = logo;
	}

	/**
	 * logoSelected stays null here. The six-argument constructor sets it, and takes it before
	 * item.
	 */
	public MenuLeftBean(String type, String link, String title, String logo,
			String item) {
		super();
		this.type = type;
		this.link = link;
		this.title = title;
		this.logo = logo;
		this.item = item;
	}

	public MenuLeftBean(String type, String link, String title, String logo,
			String logoSelected, String item) {
		super();
		this.type = type;
		this.link = link;
		this.title = title;
		this.logo = logo;
		this.logoSelected = logoSelected;
		this.item = item;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getLogoSelected() {
		return logoSelected;
	}

	public void setLogoSelected(String logoSelected) {
		this.logoSelected = logoSelected;
	}

	@Override
	public String toString() {
		return "MenuLeftBean [type=" + type + ", link=" + link + ", title="
				+ title + ", logo=" + logo + ", item=" + item + "]";
	}
}
