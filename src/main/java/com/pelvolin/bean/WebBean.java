/*
 * Plain serialisable holder of a link, a title string and several int and boolean flags, with no
 * parsing or validation of its own. A new instance has null strings, zero ints and false booleans
 * until the setters fill it, so a zero or false read back cannot be told apart from one never set.
 */
package com.pelvolin.bean;

import java.io.Serializable;

public class WebBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String  link;
	private int  push_noti;
	
	private boolean  canShowMenu;
	private int  flag;
	private int  close;
	private String titles;
	private boolean newTask;

	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public int getPush_noti() {
		return push_noti;
	}
	public void setPush_noti(int push_noti) {
		this.push_noti = push_noti;
	}

	public boolean isCanShowMenu() {
		return canShowMenu;
	}
	public void setCanShowMenu(boolean canShowMenu) {
		this.canShowMenu = canShowMenu;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public int getClose() {
		return close;
	}
	public void setClose(int close) {
		this.close = close;
	}
	public String getTitles() {
		return titles;
	}
	public void setTitles(String titles) {
		this.titles = titles;
	}
	public boolean isNewTask() {
		return newTask;
	}
	public void setNewTask(boolean newTask) {
		this.newTask = newTask;
	}

}
