/*
 * Holds two lists of string ids, one for goods and one for ads, and can be serialized. Each getter
 * swaps a null list for a new empty one and keeps it, so the getters never return null.
 */
package com.pelvolin.statist.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品、广告id集合
 */
public class ExposeDataBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<String> gds_list;
	private List<String> ads_list;

	public ExposeDataBean() {
	}

	public ExposeDataBean(List<String> gds_list, List<String> ads_list) {
		this.gds_list = gds_list;
		this.ads_list = ads_list;
	}

	/**
	 * The new list is stored in the field, so items added to the returned list stay in the bean.
	 */
	public List<String> getGds_list() {
		if (gds_list == null) {
			gds_list = new ArrayList<String>();
		}
		return gds_list;
	}

	public void setGds_list(List<String> gds_list) {
		this.gds_list = gds_list;
	}

	public List<String> getAds_list() {
		if (ads_list == null) {
			ads_list = new ArrayList<String>();
		}
		return ads_list;
	}

	public void setAds_list(List<String> ads_list) {
		this.ads_list = ads_list;
	}
}
