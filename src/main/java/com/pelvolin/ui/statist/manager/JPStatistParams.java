/*
 * Shared holder of the current and previous page context used by statistics: page name, extra
 * parameters, web address and a resource-position source. Callers reach one lazily created
 * instance through getInstance and fill it with setPageInfo or the setters. The getters replace
 * null with "" and store the replacement, and clearData resets every field to "".
 */
package com.pelvolin.ui.statist.manager;

import android.net.Uri;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

/**
 * 通用统计参数
 */
public class JPStatistParams {

	private static JPStatistParams mInstance;
	public String page_name;					//页面名称
	public String page_extend_params;			//页面扩展参数
	public String wap_url;						//当前页面wap地址
	public String pre_page;					//上个页面名称
	public String pre_extend_params;			//上个页面扩展参数
	public String wap_pre_url;					//上个页面wap地址
	public String source;						// 资源位

	static {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Fields start as "" so that direct reads of the public fields before any set see empty text
	 * rather than null.
	 */
	public JPStatistParams() {
		page_name = "";
		page_extend_params = "";
		wap_url = "";
		pre_page = "";
		pre_extend_params = "";
		wap_pre_url = "";
		source = "";
	}

	public static JPStatistParams getInstance() {
		if (mInstance == null) {
			mInstance = new JPStatistParams();
		}
		return mInstance;
	}

	/**
	 * isCurrPage chooses which trio is written: true fills page_name, page_extend_params and
	 * wap_url; false fills pre_page, pre_extend_params and wap_pre_url. The other trio is left
	 * unchanged.
	 */
	public void setPageInfo(boolean isCurrPage, String pageName,
							String extendParams, String url){
		if(isCurrPage){
			this.page_name = pageName;
			this.page_extend_params = extendParams;
			this.wap_url = url;
		}else{
			this.pre_page = pageName;
			this.pre_extend_params = extendParams;
			this.wap_pre_url = url;
		}
	}
	public void setPageInfo(boolean isCurrPage, String pageName, String extendParams){
		setPageInfo(isCurrPage, pageName, extendParams, "");
	}

	public String getPage_name() {
		if(page_name == null) page_name = "";
		return page_name;
	}

	public void setPage_name(String page_name) {
		this.page_name = page_name;
	}

	public String getPage_extend_params() {
		if(page_extend_params == null) page_extend_params = "";
		return page_extend_params;
	}

	public void setPage_extend_params(String page_extend_params) {
		this.page_extend_params = page_extend_params;
	}

	public String getWap_url() {
		if(wap_url == null) wap_url = "";
		return wap_url;
	}

	public void setWap_url(String wap_url) {
		this.wap_url = wap_url;
	}

	public String getPre_page() {
		if(pre_page == null) pre_page = "";
		return pre_page;
	}

	public void setPre_page(String pre_page) {
		this.pre_page = pre_page;
	}

	public String getPre_extend_params() {
		if(pre_extend_params == null) pre_extend_params = "";
		return pre_extend_params;
	}

	public void setPre_extend_params(String pre_extend_params) {
		this.pre_extend_params = pre_extend_params;
	}

	public String getWap_pre_url() {
		if(wap_pre_url == null) wap_pre_url = "";
		return wap_pre_url;
	}

	public void setWap_pre_url(String wap_pre_url) {
		this.wap_pre_url = wap_pre_url;
	}

	public String getSource() {
		if(source == null) source = "";
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Reads the "source" query parameter of url and prefixes it with rescom when both are
	 * non-empty. Example: url "x?source=12" with rescom "top" gives "top=12"; rescom "top" with no
	 * source parameter gives "top". An empty rescom keeps the query value, which is null when the
	 * parameter is absent and then reads as "" through getSource.
	 */
	public void setSource(String url, String rescom) {
		Uri uri = Uri.parse(url);
		source = uri.getQueryParameter("source");

		if (!TextUtils.isEmpty(rescom)) {
			if (!TextUtils.isEmpty(source)) {
				source = rescom + "=" + source;
			} else {
				source = rescom;
			}
		}
	}

	public void clearData(){
		page_name = "";
		page_extend_params = "";
		wap_url = "";
		wap_pre_url = "";
		pre_page = "";
		pre_extend_params = "";
		source = "";
	}
}
