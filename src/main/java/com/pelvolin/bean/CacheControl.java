/*
 * Mutable holder for the paging and cache settings of a list request. It keeps the current and
 * maximum page, a cache key, a category name, a bid, a caching switch and a cache time. It only
 * stores values; callers set and read them, and nothing here checks or relates them.
 */
package com.pelvolin.bean;

import android.content.Context;

/**
 * 缓存控制类
 */
public class CacheControl {
	
	private Context context;
	//当前分页
	private int page;
	//当前最大分页
	private int max_page;
	
	//cacheKey
	private String cache_key ;
	
	/**
	 * Defaults: category "all", an empty bid, and caching off until setCanche(true) is called.
	 */
	private String catname = "all";
	private String bid = "";
	private boolean isCanche = false;
	private long cacheTime ;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public boolean isCanche() {
		return isCanche;
	}

	public void setCanche(boolean isCanche) {
		this.isCanche = isCanche;
	}

	public String getCache_key() {
		return cache_key;
	}

	public void setCache_key(String cache_key) {
		this.cache_key = cache_key;
	}

	public int getMax_page() {
		return max_page;
	}

	public void setMax_page(int max_page) {
		this.max_page = max_page;
	}

	public long getCacheTime() {
		return cacheTime;
	}

	public void setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
	}

}
