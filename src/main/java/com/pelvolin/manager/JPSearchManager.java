/*
 * Runs a keyword search on a MyAsyncTask, asking for a fixed page size at the given page and
 * returning the JsonNet-based search response to the callback.
 */
package com.pelvolin.manager;

import android.os.AsyncTask;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.manager.core.MyAsyncTask;
import com.pelvolin.net.JPSearchNet;
import com.pelvolin.util.ApiUrlUtils;
import com.pelvolin.util.ConfigPrefs;

public class JPSearchManager {

	/**
	 * Every search request asks for this many results per page.
	 */
	private static final int DEFAULT_PAGE_SIZE = 20;
	
	public static AsyncTask<Void, Void, MapBean> getSearchList(final String keyword,
			final int page, CallBack<MapBean> callBack) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack) {

			@Override
			protected MapBean doInBackground(Void... params) {
				
				// The search URL is looked up on the background thread for each request rather
				// than stored in this class.
				String url = ApiUrlUtils.getInstance(
						AppEngine.getApplication()).getSearchUrl();
				ConfigPrefs.getInstance(AppEngine.getApplication())
						.getEnableProtobuf();
				
				return JPSearchNet.requestSearchListForJson(url,
								keyword, page, DEFAULT_PAGE_SIZE);
			}
			
		}.doExecute();
	}

}
