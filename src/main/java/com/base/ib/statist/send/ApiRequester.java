/*
 * Sends one signed statistics payload on a background task. postRequest picks the HTTP method from
 * the stored policy and derives the server URL and path from the numeric type. It then hands them
 * with the sign and data to StatistHttpClient.request; the task is built with the caller's
 * callback. Type 6 uses acceptUrl, and other types use receiveUrl, which a non-empty policy URL
 * overwrites.
 */
package com.base.ib.statist.send;

import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.base.ib.statist.PolicyStore;
import com.base.ib.statist.http.StatistHttpClient;

public class ApiRequester {
	/**
	 * This value is mutable. urlForType replaces it with the policy URL, and the replacement stays
	 * for later calls even if the policy URL later becomes empty.
	 */
	public static String receiveUrl = "https://collector.example/chant/receiver/receive.do";
	public static String acceptUrl = "https://collector.example/chant/receiver/accept.do";

	public static MyAsyncTask<Void, Void, MapBean> postRequest(final String sign, final String data, final int type,
			final ResultCallback2 callback) {
		return new MyAsyncTask<Void, Void, MapBean>(callback) {
			@Override
			protected MapBean doInBackground(Void... params) {
				boolean isGetRequest = isGetMethod();

				String apiUrl = urlForType(type);
				String path = pathForType(type);

				return StatistHttpClient.request(apiUrl, sign, path, data, type, isGetRequest);
			}
		}.execute();
	}

	private static boolean isGetMethod() {
		String method = PolicyStore.getInstance(AppEngine.getApplication()).getHttpMethod();
		return "GET".equalsIgnoreCase(method);
	}

	/**
	 * Types 4 and 5 share one path, and an unknown type yields an empty path.
	 */
	private static String pathForType(int type) {
		String path = "";
		switch (type) {
		case 1:
			path = "app.bootstrap";
			break;
		case 2:
			path = "app.pageinfo";
			break;
		case 3:
			path = "app.event";
			break;
		case 4:
		case 5:
			path = "app.exposure";
			break;
		case 6:
			path = "app.device";
			break;
		default:
			break;
		}
		return path;
	}

	private static String urlForType(int type) {
		String apiUrl;
		if (type == 6) {
			apiUrl = acceptUrl;
		} else {
			String policyUrl = PolicyStore.getInstance(AppEngine.getApplication()).getStatisticalUrl();
			if (!TextUtils.isEmpty(policyUrl) && !policyUrl.equals(receiveUrl)) {
				receiveUrl = policyUrl;
			}
			apiUrl = receiveUrl;
		}
		LogUtils.logVerbose("statist_api", "getApiUrl# apiUrl=" + apiUrl);
		return apiUrl;
	}
}
