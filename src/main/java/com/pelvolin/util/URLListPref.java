/*
 * Saves and reads one URL-list string in a private SharedPreferences file through a single
 * instance created when the class loads. Before anything is saved, it reads "{}".
 */
package com.pelvolin.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvolin.lib.AppContextHolder;

public class URLListPref {
	private static final String URL_LIST_NAME = "url_list_preference";

	private static URLListPref pref = new URLListPref();
	/**
	 * Built at class load, so AppContextHolder must already hold a context.
	 */
	private static SharedPreferences urlListPrefs = AppContextHolder.getContext().getSharedPreferences(URL_LIST_NAME, Context.MODE_PRIVATE);

	public static URLListPref getPref() {
		return pref;
	}

	public void saveURLList(String URLList){
		urlListPrefs.edit().putString("setting_url_list",URLList).apply();
	}

	public String getURLList(){
		return urlListPrefs.getString("setting_url_list", "{}");
	}
}
