/*
 * Holds one menu entry, either parsed from a JSON object or filled in directly by one of the
 * positional constructors. Every field except pic_tab is exposed through a getter and setter. The
 * class is Serializable with a fixed serialVersionUID, so written instances can be read back while
 * the field layout stays compatible.
 */
package com.base.ib.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class MenuBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private String title;// 标题
	private String item;
	private String link;// 模块链接
	private String activityname;// 模块活动名称
	private String icon;// 自定义图标
	private String type;// 模块类型
	private int seldefault;// 默认选中
	private String logo;//logo
	private String logoSelected;
	private String msg;
	public String pic_tab;

	public MenuBean() {

	}

	/**
	 * mData is dereferenced without a null check, so callers must pass a real object. Missing keys
	 * give empty strings, and a missing "seldefault" gives 0. activityname is not read here and
	 * stays null until setActivityname is called.
	 */
	public MenuBean(JSONObject mData) {
		icon = mData.optString("icon");
		pic_tab = mData.optString("pic_tab");
		item = mData.optString("item");
		link = mData.optString("link");
		title = mData.optString("title");
		type = mData.optString("type");
		seldefault = mData.optInt("seldefault");
		logo=mData.optString("logo");
		logoSelected = mData.optString("logo_selected");
		msg = mData.optString("msg");
	}

	public MenuBean(String title, String link) {
		this.title = title;
		this.link = link;
	}

	public MenuBean(String title, String link, String type) {
		this.title = title;
		this.link = link;
		this.type = type;
	}

	/**
	 * Only this constructor sets item and seldefault together. Because its last parameter is an
	 * int, it is distinguished from the five-String constructor below.
	 */
	public MenuBean(String title, String link, String type, String item,
					int seldefault) {
		this.title = title;
		this.link = link;
		this.type = type;
		this.item = item;
		this.seldefault = seldefault;
	}

	/**
	 * Takes type first, then link and title, while the other positional constructors start with
	 * title. Since all five arguments are Strings, swapping them still compiles and silently fills
	 * the wrong fields.
	 */
	public MenuBean(String type,String link,String title,String logo,String item){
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

	public void setLogoSelected(String mLogoSelected) {
		this.logoSelected = mLogoSelected;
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



	/**
	 * Prints only icon, item, link, title, type, logo and logoSelected; seldefault, msg, pic_tab
	 * and activityname are left out.
	 */
	@Override
	public String toString() {
		return "MenuBean [icon=" + icon + ", item=" + item + ", link=" + link
				+ ", title=" + title + ", type=" + type + ", logo="
				+ logo + ", logoSelected=" + logoSelected + "]";
	}
}
