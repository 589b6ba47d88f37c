/*
 * Serializable holder for a list of ad strings. The getter creates and stores an empty list when
 * none was set, so items a caller adds to the returned list stay in the bean.
 */
package com.pelvolin.ui.statist.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExposeDataBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<String> ads_list;

	static {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public ExposeDataBean() {
		super();
	}

	public ExposeDataBean(List<String> ads_list) {
		super();
		this.ads_list = ads_list;
	}

	public List<String> getAds_list() {
		if(ads_list == null) ads_list = new ArrayList<String>();
		return ads_list;
	}

	public void setAds_list(List<String> ads_list) {
		this.ads_list = ads_list;
	}
	
}
