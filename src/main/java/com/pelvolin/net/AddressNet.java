/*
 * Wraps the address endpoints: list, create, update, delete and two check calls. Each method
 * builds a parameter map and sends it with NetEngine.doRequestWithCommonParams.
 * NetEngine.parseCommonParams then fills a new MapBean and returns the parsed JSON, and payload
 * fields are copied into the MapBean only when getCode reads "1000". Exceptions during parsing are
 * printed and swallowed, so callers must check the MapBean's code rather than catch errors.
 */
package com.pelvolin.net;

import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.base.http.MapBean;
import com.pelvolin.net.core.HttpRequest;
import com.pelvolin.net.core.NetEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressNet {
	
	public static MapBean getAddressList(String url) {
		// No parameter map is passed here; the caller supplies the full url.
		HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(url, null);
		MapBean response = new MapBean();
		try {
			JSONObject result = NetEngine.parseCommonParams(httpResult, response);
			if("1000".equals(response.getCode())) {
				// Without a data array the response gets no data entry. Otherwise each element
				// becomes a JPDeliverInfo, stored in order under "data".
				JSONArray data = result.optJSONArray("data");
				if(null != data) {
					List<JPDeliverInfo> list = new ArrayList<>();
					for(int i=0; i<data.length(); i++) {
						JPDeliverInfo deliver = new JPDeliverInfo(data.optJSONObject(i));
						list.add(deliver);
					}
					response.put("data", list);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}

	/**
	 * delAddress:(删除收货地址这接口).
	 */
	public static MapBean delAddress(String id) {
		Map<String,String> params = new HashMap<String, String>();
		params.put("id",id);
		// Only the result code matters here; nothing from the payload is copied.
		HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST,"address/delete", params,true);
		MapBean response = new MapBean();
		try {
			NetEngine.parseCommonParams(httpResult, response);
			if ("1000".equals(response.getCode())) {

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	public static MapBean createAddress(String username,String mobile,String cdcode,String province,String city,String area,String addr,String postcode,int defalt) {
		Map<String,String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("mobile", mobile);
		params.put("cdcode", cdcode);
		params.put("province", province);
		params.put("city", city);
		// The area argument is sent under the name "town". defalt is sent as its decimal text, so
		// 1 becomes "1".
		params.put("town", area);
		params.put("addr", addr);
		params.put("postcode", postcode);
		params.put("default", String.valueOf(defalt));
		
		HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, "address/create", params, true);
		MapBean response = new MapBean();
		try {
			JSONObject result = NetEngine.parseCommonParams(httpResult, response);
			if ("1000".equals(response.getCode())) {
				JSONObject data = result.optJSONObject("data");
				if(data != null){
					// Every key in data is copied to the top level of the response as a string,
					// overwriting any entry with the same name. An exception partway through
					// leaves the keys copied so far.
					Iterator<String> keyIter = data.keys();
					while( keyIter.hasNext() ){
						String key = keyIter.next();
						String value = data.getString(key);
						response.put(key, value);
					}
				}
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	public static MapBean getCheckedAddress(String username, String mobile, String cdcode, String province, String city, String town, String addr, String postcode, String defalt) {
		Map<String,String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("mobile", mobile);
		params.put("cdcode", cdcode);
		params.put("province", province);
		params.put("city", city);
		params.put("town", town);
		params.put("addr", addr);
		params.put("postcode", postcode);
		// Here defalt is already a String, so String.valueOf sends it unchanged, and a null
		// becomes the text "null".
		params.put("default",String.valueOf(defalt));
		
		// Same fields as createAddress, posted to the noregorder check endpoint.
		HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST,"noregorder/check/address", params, true);
		MapBean response = new MapBean();
		try {
			JSONObject result = NetEngine.parseCommonParams(httpResult, response);
			if ("1000".equals(response.getCode())) {
				JSONObject data = result.optJSONObject("data");
				if(data != null) {
					Iterator<String> keyIter = data.keys();
					while( keyIter.hasNext() ){
						String key = keyIter.next();
						String value = data.getString(key);
						response.put(key, value);
					}
				}
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	public static MapBean checkedAddress(String province, String city, String town) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("province", province);
		params.put("city", city);
		params.put("town", town);
		HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, "address/code_address", params, true);
		MapBean response = new MapBean();
		try {
			JSONObject result = NetEngine.parseCommonParams(httpResult, response);
			if("1000".equals(response.getCode())) {
				// A missing data object throws a NullPointerException, which is caught below. The
				// response then carries only what parseCommonParams set.
				JSONObject data = result.optJSONObject("data").optJSONObject("addr_code");
				
				if(null != data) {
					// optString gives an empty string for any absent part.
					response.put("city", data.optString("city"));
					response.put("province", data.optString("province"));
					response.put("town", data.optString("town"));
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	
	public static MapBean updateAddress(String id,String username,String mobile,String cdcode,String province,String city,String area,String addr,String postcode,int defalt) {
		Map<String,String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("mobile", mobile);
		// Same fields as createAddress, plus the id of the address being changed.
		params.put("id", id);
		params.put("cdcode", cdcode);
		params.put("province", province);
		params.put("city", city);
		params.put("town", area);
		params.put("addr", addr);
		params.put("postcode", postcode);
		params.put("default", String.valueOf(defalt));
		
		HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST,"address/update", params, true);
		MapBean response = new MapBean();
		try {
			NetEngine.parseCommonParams(httpResult, response);
			if ("1000".equals(response.getCode())) {
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
