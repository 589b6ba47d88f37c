/*
 * Serializable holder for a list of strings. The getter creates an empty list on first access when
 * none was set, so callers can add to it without a null check.
 */
package com.base.ib.statist.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExposeDataBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<String> ads_list;

	public ExposeDataBean() {
	}

	public ExposeDataBean(List<String> ads_list) {
		this.ads_list = ads_list;
	}

	public List<String> getAds_list() {
		if (ads_list == null) {
			ads_list = new ArrayList<>();
		}
		return ads_list;
	}

	public void setAds_list(List<String> ads_list) {
		this.ads_list = ads_list;
	}

}
