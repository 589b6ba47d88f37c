/*
 * Runs list requests off the main thread and hands each MapBean result to a CallBack. Each request
 * method wraps a ZheKouListNet call in a MyAsyncTask that doExecute starts at once, and returns
 * the task so the caller can cancel it. The two requestData variants pair the network call with
 * CacheManager, so a stored copy stands in when the request fails or the server reports no change;
 * the other requests skip the cache. doBusiness then swaps the raw goods list for AdapterGoodsBean
 * items, except in requestPinPaiData, whose response is returned as parsed.
 */
package com.pelvolin.manager;

import android.os.AsyncTask;

import com.pelvolin.bean.AdapterGoodsBean;
import com.pelvolin.bean.JPGoodsBean3;
import com.base.http.MapBean;
import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.manager.core.MyAsyncTask;
import com.pelvolin.net.ZheKouListNet;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class ZheKouManager {
	
	public static final String CODE_DATA_EMPTY = "2002";
	public static final String CODE_NO_UPDATE = "13001";
	
	public static AsyncTask<Void, Void, MapBean> requestData(final String url, final int type, CallBack<MapBean> callBack) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack) {
			protected MapBean doInBackground(Void... params) {
				// The key is url and type joined by an underscore, so url "u" with type 3 gives
				// "u_3". The cache is read before the network call so that it can stand in below.
				String key = url + "_" + type;
				MapBean cacheResponse = (MapBean) CacheManager.get(key);
				MapBean response = ZheKouListNet.getZheKouListByVersion(url, type);
				if(HttpURLConnection.HTTP_OK == response.getHttpCode()) {
					String code = response.getCode();
					// Only code "1000" is saved. The raw goods list is cached, and conversion then
					// runs on whichever response is returned.
					if("1000".equals(code)) {
						CacheManager.save(key, response);
					}else if(CODE_NO_UPDATE.equals(code)) { //服务端返回该数据无更新
						if(null != cacheResponse) {
							response = cacheResponse;
						}
					}
				} else {
					// Any non-200 status falls back to the cached copy when one exists. Otherwise
					// the failed response still goes through doBusiness and is returned.
					if(cacheResponse != null) {
						response = cacheResponse;
					}
				}
				return doBusiness(response);
			};
		}.doExecute();
	}
	
	public static AsyncTask<Void, Void, MapBean> requestData(final String url, final int type, final int sort, CallBack<MapBean> callBack) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack) {
			protected MapBean doInBackground(Void... params) {
				String key = url + "_" + sort + "_" + type; //缓存加上分类参数
				MapBean response = ZheKouListNet.getZheKouList(url, type, sort);
				// Unlike the other variant, conversion runs before CacheManager.cache. Saved
				// copies therefore already hold AdapterGoodsBean items, and a fallback copy is
				// returned without a second doBusiness pass.
				response = doBusiness(response);
				return CacheManager.cache(key, response);
			}

		}.doExecute();
		
	}
	
	public static AsyncTask<Void, Void, MapBean> requestYuGaoData(final String url, final int pageNum, CallBack<MapBean> callBack) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack) {
			protected MapBean doInBackground(Void... params) {
				MapBean response = ZheKouListNet.getYuGaoList(url, pageNum);
				return doBusiness(response);
			}

		}.doExecute();
		
	}
	
	public static AsyncTask<Void, Void, MapBean> requestPinPaiData(final String url, final int pageNum, CallBack<MapBean> callBack) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack) {
			protected MapBean doInBackground(Void... params) {
				// There is no doBusiness step here, so any goods reach the callback exactly as
				// getPinPaiList parsed them.
				MapBean response = ZheKouListNet.getPinPaiList(url, pageNum);
				return response;
			}

		}.doExecute();
	}
	

	public static AsyncTask<Void, Void, MapBean> requestFavorData(final String url, final int pageNum, CallBack<MapBean> callBack) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack) {
			@Override
			protected MapBean doInBackground(Void... params) {
				MapBean response = ZheKouListNet.getFavorList(url, pageNum);
				return doBusiness(response);
			}

		}.doExecute();
	}
	
	/**
	 * doBusiness: 处理data商品列表转为通用商品bean列表.
	 */
	public static MapBean doBusiness(MapBean response) {
		// Null or empty responses pass through unchanged, as does a response with no goods list or
		// an empty one.
		if(response == null || response.size() == 0) {
			return response;
		}
		// Expects the list to hold JPGoodsBean3 items. After one pass it holds AdapterGoodsBean
		// items, so each response must be converted only once.
		List<JPGoodsBean3> goods = (List<JPGoodsBean3>) response.get("goods");
		if(goods == null || goods.size() == 0) {
			return response;
		}
		
		List<AdapterGoodsBean> adapterBeans = new ArrayList<>();
		for(int i = 0, size = goods.size(); i < size; i++) {
			adapterBeans.add(new AdapterGoodsBean(goods.get(i)));
		}
		// The new list replaces the old one under the same key, changing the passed response in
		// place.
		response.put("goods", adapterBeans);
		return response;
	}
}
