/*
 * Holds the settings for a quick-entry control: a view type, an expiry time, a cart count and two
 * timestamps, all set by the constructor. The systemTime and stopTime setters take int and widen
 * it to long, so they cannot carry values beyond int range, while the constructor takes long
 * directly.
 */
package com.pelvolin.bean;

public class QuickEntryBean {
	private int viewType;
	private int expiretime;
	private int shopcarNum;

	public int getShopcarNum() {
		return shopcarNum;
	}

	public void setShopcarNum(int shopcarNum) {
		this.shopcarNum = shopcarNum;
	}

	private long systemTime;
	private long stopTime;

	public long getSystemTime() {
		return systemTime;
	}

	public void setSystemTime(int systemTime) {
		this.systemTime = systemTime;
	}

	public long getStopTime() {
		return stopTime;
	}

	public void setStopTime(int stopTime) {
		this.stopTime = stopTime;
	}

	public int getExpiretime() {
		return expiretime;
	}

	public void setExpiretime(int expiretime) {
		this.expiretime = expiretime;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public QuickEntryBean(int viewType, int expiretime, int shopcarNum,
			long systemTime, long stopTime) {
		super();
		this.viewType = viewType;
		this.expiretime = expiretime;
		this.shopcarNum = shopcarNum;
		this.systemTime = systemTime;
		this.stopTime = stopTime;
	}

	@Override
	public String toString() {
		return "QuickEntryBean [viewType=" + viewType + ", expiretime="
				+ expiretime + ", shopcarNum=" + shopcarNum + ", systemTime="
				+ systemTime + ", stopTime=" + stopTime + "]";
	}
}
