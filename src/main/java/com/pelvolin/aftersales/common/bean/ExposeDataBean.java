/*
 * Serializable holder for two string lists of exposure records, one for goods and one for ads.
 * Both getters create and store an empty ArrayList when the field is null, so callers can append
 * to the result without a null check.
 */
package com.pelvolin.aftersales.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Title: ExposeDataBean.java
 * 
 * Description:曝光记录数据bean
 * 
 */
public class ExposeDataBean implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * 商品类型曝光曝光数据
	 */
	private List<String> gds_list;
	/**
	 * 广告类型曝光曝光数据
	 */
	private List<String> ads_list;

	public ExposeDataBean() {
		super();
	}

	/**
	 * Stores the given lists by reference; either may be null, and a null list is replaced by an
	 * empty one on its first get.
	 */
	public ExposeDataBean(List<String> gds_list, List<String> ads_list) {
		super();
		this.gds_list = gds_list;
		this.ads_list = ads_list;
	}

	/**
	 * 获取商品类型曝光曝光数据
	 * 
	 * @return
	 */
	public List<String> getGds_list() {
		if (null == gds_list) {
			gds_list = new ArrayList<String>();
		}
		return gds_list;
	}

	public void setGds_list(List<String> gds_list) {
		this.gds_list = gds_list;
	}
	
	/**
	 * 获取广告类型曝光曝光数据
	 * 
	 * @return
	 */
	public List<String> getAds_list() {
		if (null == ads_list) {
			ads_list = new ArrayList<String>();
		}
		return ads_list;
	}

	public void setAds_list(List<String> ads_list) {
		this.ads_list = ads_list;
	}

}
