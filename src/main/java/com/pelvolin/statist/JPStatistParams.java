/*
 * Holds the current and previous page's name, extra parameters and web URL in one process-wide
 * instance. JPStatistical copies these values into each page, action, exposure and lunbo record.
 * Callers update them with setPageInfo or the single-field setters, and the getters always hand
 * back strings.
 */
package com.pelvolin.statist;

public class JPStatistParams {

	private static JPStatistParams mInstance;

	public String page_name = "";
	public String page_extend_params = "";
	public String wap_url = "";
	public String pre_page = "";
	public String pre_extend_params = "";
	public String wap_pre_url = "";

	/**
	 * Created lazily by the first caller, without locking, and then shared by every caller.
	 */
	public static JPStatistParams getInstance() {
		if (mInstance == null) {
			mInstance = new JPStatistParams();
		}
		return mInstance;
	}

	/**
	 * isCurrent true overwrites the current-page trio and false overwrites the previous-page trio.
	 * The other trio is left untouched, so filling both slots takes two calls.
	 */
	public void setPageInfo(boolean isCurrent, String pageName, String pageParams,
                            String wapUrl) {
		if (isCurrent) {
			page_name = pageName;
			page_extend_params = pageParams;
			wap_url = wapUrl;
		} else {
			pre_page = pageName;
			pre_extend_params = pageParams;
			wap_pre_url = wapUrl;
		}
    }

	/**
	 * Each getter replaces a null left by a setter with an empty string and stores it. Because of
	 * this, records built from these values carry the key with a string value instead of dropping
	 * it.
	 */
	public String getPage_name() {
		if (page_name == null) {
			page_name = "";
		}
		return page_name;
	}

	public void setPage_name(String page_name) {
		this.page_name = page_name;
	}

	public String getPage_extend_params() {
		if (page_extend_params == null) {
			page_extend_params = "";
		}
		return page_extend_params;
	}

	public void setPage_extend_params(String page_extend_params) {
		this.page_extend_params = page_extend_params;
	}

	public String getWap_url() {
		if (wap_url == null) {
			wap_url = "";
		}
		return wap_url;
	}

	public void setWap_url(String wap_url) {
		this.wap_url = wap_url;
	}

	public String getPre_page() {
		if (pre_page == null) {
			pre_page = "";
		}
		return pre_page;
	}

	public void setPre_page(String pre_page) {
		this.pre_page = pre_page;
	}

	public String getPre_extend_params() {
		if (pre_extend_params == null) {
			pre_extend_params = "";
		}
		return pre_extend_params;
	}

	public void setPre_extend_params(String pre_extend_params) {
		this.pre_extend_params = pre_extend_params;
	}

	public String getWap_pre_url() {
		if (wap_pre_url == null) {
			wap_pre_url = "";
		}
		return wap_pre_url;
	}

	public void setWap_pre_url(String wap_pre_url) {
		this.wap_pre_url = wap_pre_url;
	}
}
