/*
 * Fetches paged listings over HTTP and turns each JSON reply into a MapBean that callers read by
 * key. Each public method puts the page number into a parameter map, adding fitperson in
 * getZheKouList, and sends it through NetEngine.doRequestWithCommonParams.
 * NetEngine.parseCommonParams then fills the response code and returns the parsed root object.
 * Only when that code equals "1000" is the "data" object read and its arrays turned into bean
 * lists. Any exception is printed and swallowed, so a MapBean is always returned and callers must
 * check its code and keys themselves.
 */
package com.pelvolin.net;

import com.pelvolin.bean.JPBrandsListBean;
import com.pelvolin.bean.JPCategoryBean;
import com.pelvolin.bean.JPCategoryFilter;
import com.pelvolin.bean.JPGoodsBean3;
import com.base.http.MapBean;
import com.pelvolin.bean.OfficialBean;
import com.pelvolin.net.core.HttpRequest.Response;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.net.core.NetEngine.HttpMethod;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZheKouListNet {

	/**
	 * Along with the goods list this copies the data version, counts, an optional OfficialBean,
	 * paging and next-tab fields from "data".
	 */
	public static MapBean getZheKouListByVersion(String link, int page){
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		Response httpResult = NetEngine.doRequestWithCommonParams(HttpMethod.GET, link, params, true);
		MapBean response = new MapBean();
		try {
			JSONObject result = NetEngine.parseCommonParams(httpResult, response);
			if("1000".equals(response.getCode())){
				// getJSONObject throws JSONException when "data" is absent. That lands in the
				// catch below and leaves the response with none of the list keys.
				JSONObject data = result.getJSONObject("data");
                String newDataVersion = data.optString("dataversion");

				List<JPGoodsBean3> goods = new ArrayList<JPGoodsBean3>();
				// The banner is parsed before the goods. A slide entry that is not a JSON object
				// therefore throws here, and every key below is skipped, goods included.
				if (page == 1){
					parseMainBanner(data, response);
				}
				// optJSONArray gives null when "goods" is missing or not an array, which leaves an
				// empty list rather than no key.
				JSONArray goodsArray = data.optJSONArray("goods");
				if(goodsArray != null){
					for(int i = 0;i< goodsArray.length();i++){
						JSONObject good = goodsArray.getJSONObject(i);
						goods.add(new JPGoodsBean3(good));
					}
				}
				// optString and optInt fall back to "" and 0, so every key below is present on
				// success even when the server omits it. For example, a reply with no
				// "new_goods_count" stores 0.
				response.putString("dataversion", newDataVersion);
				response.put("goods", goods);
				response.putString("count", data.optString("count"));
				response.putInt("new_goods_count", data.optInt("new_goods_count"));
				
				JSONObject open_tag_content = data.optJSONObject("open_tag_content");
				// The OfficialBean is stored only when Utils.isEmpty returns false for the object,
				// so readers must allow for a missing "open_tag_content" key.
				if (!Utils.isEmpty(open_tag_content)){
					response.put("open_tag_content", new OfficialBean(open_tag_content));
				}
				
				
				response.putInt("has_more_page", data.optInt("has_more_page"));
				
				// 下一个tab是否显示
				response.putInt("show_next_tab", data.optInt("show_next_tab"));
				// 下一个tab的显示文字
				response.putString("show_tab_name", data.optString("show_tab_name"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	} 
	
    
		/**
	     * 解析幻灯片信息.
	     * @param data
	     * @param response
	     * @return
	     * @throws JSONException 
	     */
	    private static MapBean parseMainBanner(JSONObject data, MapBean response) throws JSONException{
	        // 幻灯片信息
	        JSONObject slide_ads = data.optJSONObject("slide_ads");
	        
	        // Writes into the caller's response and returns that same object; the caller ignores
	        // the return value.
	        if(slide_ads != null){
	            JSONObject config = slide_ads.optJSONObject("config");
	            // A missing "slide_ads", "config" or "slide" array leaves the response with no
	            // "slides" key at all, not an empty list.
	            JSONArray slideArray = config == null ? null : config.optJSONArray("slide");
	            if (slideArray != null) {
	            	List slides = new ArrayList();
	            	Map<String, Object> map;
	            	// Each slide becomes a fresh map of seven string fields, with absent fields
	            	// stored as "". The untyped list holds these Map entries.
	            	for (int i = 0;i < slideArray.length();i++) {
	            		map = new HashMap<String, Object>();
	            		// getJSONObject throws JSONException on a non-object element, and the
	            		// throws clause passes it to the caller's catch.
	            		JSONObject slide = slideArray.getJSONObject(i);
	            		map.put("id", slide.optString("id"));
	            		map.put("type", slide.optString("type"));
	            		map.put("url", slide.optString("url"));
	            		map.put("pic", slide.optString("pic"));
	            		map.put("x_record", slide.optString("x_record"));
	            		map.put("activityname", slide.optString("activityname"));
	            		map.put("server_jsonstr", slide.optString("server_jsonstr"));
	            		slides.add(map);
					}
	            	response.put("slides", slides);
	            }
	        }
	        return response;
	    }
	
	
	
	/**
	 * Same flow as the other listings, but fitperson is sent with the page, and category and
	 * filter data are parsed alongside the goods.
	 */
	public static MapBean getZheKouList(String link, int page, int fitperson){
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("fitperson", String.valueOf(fitperson));
		Response httpResult = NetEngine.doRequestWithCommonParams(HttpMethod.GET, link, params, true);
		MapBean response = new MapBean();
		try {
			JSONObject result = NetEngine.parseCommonParams(httpResult, response);
			if("1000".equals(response.getCode())){
				JSONObject data = result.getJSONObject("data");
				List<JPGoodsBean3> goods = new ArrayList<JPGoodsBean3>();
				List<JPCategoryBean> categorys = new ArrayList<JPCategoryBean>();
				// The filter starts as an empty JPCategoryFilter and is replaced only when
				// "filter" is an object, so on success the "filter" key never holds null.
				JPCategoryFilter filter = new JPCategoryFilter();
				JSONArray goodsArray = data.optJSONArray("goods");
				if(goodsArray != null){
					for(int i = 0;i< goodsArray.length();i++){
						JSONObject good = goodsArray.getJSONObject(i);
						goods.add(new JPGoodsBean3(good));
					}
				}
				JSONArray categoryArray = data.optJSONArray("category");
				if(categoryArray != null){
					for(int i = 0;i< categoryArray.length();i++){
						JSONObject category = categoryArray.getJSONObject(i);
						categorys.add(new JPCategoryBean(category));
					}
				}
				JSONObject filterObj = data.optJSONObject("filter");
				if(filterObj != null){
					filter = new JPCategoryFilter(filterObj);
				}
				response.put("goods", goods);
				response.put("categorys", categorys);
				response.put("filter", filter);
				
				response.putInt("has_more_page", data.optInt("has_more_page"));
				response.putInt("new_goods_count", data.optInt("new_goods_count"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * Reports total_count as an int in place of count, and parses no banner, category or filter
	 * data.
	 */
	public static MapBean getYuGaoList(String link, int page){
		Map<String, String> params = new HashMap();
		params.put("page", String.valueOf(page));
		Response httpResult = NetEngine.doRequestWithCommonParams(HttpMethod.GET, link, params, true);
		MapBean response = new MapBean();
		try {
			JSONObject result = NetEngine.parseCommonParams(httpResult, response);
			if("1000".equals(response.getCode())){
				JSONObject data = result.getJSONObject("data");
				List<JPGoodsBean3> goods = new ArrayList();
				JSONArray goodsArray = data.optJSONArray("goods");
				if(goodsArray != null){
					for(int i = 0;i< goodsArray.length();i++){
						JSONObject good = goodsArray.getJSONObject(i);
						goods.add(new JPGoodsBean3(good));
					}
				}
				response.put("goods", goods);
				response.putInt("total_count", data.optInt("total_count"));
				response.putInt("has_more_page", data.optInt("has_more_page"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	public static MapBean getPinPaiList(String link, int page){
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		// Uses the doRequestWithCommonParams overload without an HttpMethod, unlike the three
		// listing calls above.
		Response httpResult = NetEngine.doRequestWithCommonParams(link, params, true);
		MapBean response = new MapBean();
		try {
			JSONObject result = NetEngine.parseCommonParams(httpResult, response);
			if("1000".equals(response.getCode())){
				JSONObject data = result.getJSONObject("data");
				List<JPBrandsListBean> goods = new ArrayList<JPBrandsListBean>();
				// Brands come from the "brand" array but are stored under the "goods" key as
				// JPBrandsListBean objects, so readers of this MapBean must expect that element
				// type there.
				JSONArray goodsArray = data.optJSONArray("brand");
				if(goodsArray != null){
					for(int i = 0;i< goodsArray.length();i++){
						JSONObject good = goodsArray.getJSONObject(i);
						goods.add(new JPBrandsListBean(good));
					}
				}
				response.put("goods", goods);
				response.putInt("brand_count", data.optInt("brand_count"));
				response.putInt("has_more_page", data.optInt("has_more_page"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	public static MapBean getFavorList(String link, int page){
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		// Also uses the overload without an HttpMethod argument.
		Response httpResult = NetEngine.doRequestWithCommonParams(link, params, true);
		MapBean response = new MapBean();
		try {
			JSONObject result = NetEngine.parseCommonParams(httpResult, response);
			if("1000".equals(response.getCode())){
				JSONObject data = result.getJSONObject("data");
				List<JPGoodsBean3> goods = new ArrayList<JPGoodsBean3>();
				JSONArray goodsArray = data.optJSONArray("goods");
				if(goodsArray != null){
					for(int i = 0;i< goodsArray.length();i++){
						JSONObject good = goodsArray.getJSONObject(i);
						goods.add(new JPGoodsBean3(good));
					}
				}
				response.put("goods", goods);
				// Unlike getZheKouListByVersion's other counters, count stays a string from
				// optString, so a missing value is "" rather than 0.
				response.putString("count", data.optString("count"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
