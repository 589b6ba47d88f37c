/*
 * Wraps several configuration-related server calls. Each one sends a request through NetEngine,
 * lets NetEngine.parseCommonParams fill the code and message into a fresh MapBean, and then copies
 * selected fields from the JSON "data" object into that MapBean only when the code is "1000". The
 * largest, getSettingStartDataNet, sends client identity parameters, keeps the raw reply text, and
 * spreads the startup configuration across many keys through parseSiteDate. parseUserType
 * meanwhile stores user-type values in PreferencesManager and UserPrefs. Each public method
 * catches exceptions raised while parsing and returns whatever the MapBean holds at that point, so
 * callers must check the code and tolerate missing keys.
 */
package com.pelvolin.net;

import android.content.Context;

import com.base.http.AppEngine;
import com.pelvolin.bean.ConfigBean;
import com.base.http.MapBean;
import com.pelvolin.bean.MenuBean;
import com.pelvolin.bean.NotiListBean;
import com.pelvolin.bean.PolicyBean;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.net.core.HttpRequest;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigureNet {
	/**
	 * Application context read once when the class loads; getSettingStartDataNet passes it to the
	 * Utils helpers that build its request parameters.
	 */
	private static Context mContext=AppEngine.getApplication();
	/**
	 * 首页提示信息
	 */
	public static MapBean requestLocalNotiNet(String link) {
		// Only the common parameters are sent; the list is stored under "notificationlist" only on
		// success.
		HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(link, null);
		MapBean response = new MapBean();
		try{
			JSONObject result = NetEngine.parseCommonParams(httpResult, response);
			if ("1000".equals(response.getCode())) {
				JSONObject data = result.getJSONObject("data");
				JSONArray notificationlist = data.optJSONArray("notificationlist");
				List<NotiListBean> list=new ArrayList<NotiListBean>();
				// A missing array gives an empty list; an entry that is not an object reaches
				// NotiListBean as null through optJSONObject.
				if(notificationlist!=null)
					for(int i=0;i<notificationlist.length();i++)
					    list.add(new NotiListBean(notificationlist.optJSONObject(i)));
				response.put("notificationlist",list);
			}
			JPLog.i("ConfigureNet", "RequestLocalNotiNet result" + response.getCode());
		}catch(Exception e){
			e.printStackTrace();

		}
		return response;
	}
	
	
	/**
	 * 发送设备信息
	 */
	public static MapBean sendPhoneInfoNet(String link,String apps) {
		Map<String, String> params = new HashMap<String, String>();
		
		// The caller's apps string is sent as-is under "apps", together with NetEngine's common
		// parameters.
		params.put("apps", apps);
			
		HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, link,
                params,true);
		MapBean response = new MapBean();
		try{
	    JSONObject result = NetEngine.parseCommonParams(httpResult, response);
			if ("1000".equals(response.getCode())) {
				JSONObject data = result.getJSONObject("data");
				// getString throws if "ticks" is missing. The catch below then leaves "ticks"
				// unset while the code and message stay filled.
				response.put("ticks",data.getString("ticks"));
				JPLog.i("ConfigureNet","sendPhoneInfoNet ticks== "+data.getString("ticks"));	
			}
			JPLog.i("ConfigureNet", "sendPhoneInfoNet result" + response.getCode());
		}catch(Exception e){
			e.printStackTrace();
			
		}
		return response;
	}

	/**
	 * 记录跳转商品
	 */
	public static MapBean addJumpInfo(String link,String goods_id) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("goods_id", goods_id);
		HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(link, params);
		MapBean response = new MapBean();
		try{
			// Only the common code and message are parsed; no other reply field is read.
			NetEngine.parseCommonParams(httpResult, response);
		}catch(Exception e){
			e.printStackTrace();

		}
		return response;
	}


	
	//获取entry启动页数据	
	public static MapBean getSettingStartDataNet(String link) {		
		Map<String, String> params = new HashMap<String, String>();		
		// The goods_utype sent here comes from preferences that parseUserType rewrites from this
		// same call's reply. A value returned now is therefore sent on the next startup request;
		// before any reply has been stored it defaults to "0".
		params.put("to_switch", Utils.getInstance().getToSwitchParams(mContext));
		params.put("goods_utype", PreferencesManager.getString("goods_utype","0"));
		// 增加UTM
		params.put("utm", Utils.getInstance().getUTM(mContext));
		params.put("app_version", Utils.getInstance().getVerName(mContext));
		params.put("app_name", Utils.getInstance().getAppNameParam(mContext));
		params.put("platform", Utils.getInstance().getAppPlatFormParam(mContext));
		HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, link, params, true);
		MapBean response = new MapBean();
		try {
			JSONObject result = NetEngine.parseCommonParams(httpResult, response);
			if ("1000".equals(response.getCode())) {
				//将原始数据以字符串形式保存
				String str = new String(httpResult.data);
				response.putString("json", str);
				// datas
				JSONObject dataObj = result.optJSONObject("data");
                // Everything below depends on a non-empty data object; otherwise only "json" and
                // the common fields are set.
                if (!Utils.isEmpty(dataObj)) {//判断data是否为空
                    JSONArray datas = dataObj.optJSONArray("full_ads");
                    // dataList stays null when full_ads is missing or empty, so "data" is put as
                    // null rather than as an empty list, unlike the menu lists below.
                    List<ConfigBean> dataList = null;
                    if (datas != null && datas.length() != 0) {
                        dataList = new ArrayList<ConfigBean>();
                        for (int i = 0; i < datas.length(); i++) {
                            ConfigBean bean = new ConfigBean();
                            JSONObject data = datas.getJSONObject(i);
                            // Start and end times default to 0 when absent; the pic, look, type
                            // and id fields stay unset when the entry has no config object.
                            bean.setStart_time(data.optLong("start_time"));
                            bean.setEnd_time(data.optLong("end_time"));
                            JSONObject configObject = data.optJSONObject("config");
                            if (configObject != null) {
                                bean.setPic(configObject.optString("pic"));
                                bean.setLook(configObject.optString("look"));
                                bean.setType(configObject.optString("type"));
                                bean.setId(configObject.optString("id"));
                            }
                            dataList.add(bean);
                        }
                    }
                    response.put("data", dataList);
                    // parseSiteDate runs before the url_list and app_menu blocks, so an exception
                    // inside it skips those blocks, the user-type update and the size preference.
                    parseSiteDate(response, dataObj);
                    JSONObject url_list = dataObj.optJSONObject("url_list");
                    if (!Utils.isEmpty(url_list)) {
                        response.putString("url_list", url_list.toString());
                    }
                    JSONObject app_menu = dataObj.optJSONObject("app_menu");
                    if (!Utils.isEmpty(app_menu)) {
                        // Within this branch the three lists below are put even when their arrays
                        // are missing, in which case they are empty.
                        response.put("appMenuVersion", app_menu.optString("version"));
                        //判断tab数据不为空
                        JSONArray tabArray = app_menu.optJSONArray("tab");
                        List<MenuBean> tabList = new ArrayList<MenuBean>();
                        if (!Utils.isEmpty(tabArray)) {
                            for (int i = 0; i < tabArray.length(); i++) {
                                tabList.add(new MenuBean(tabArray.optJSONObject(i)));
                            }
                        }
                        response.put("tabList", tabList);
                        JSONArray menuArray = app_menu.optJSONArray("menu");
                        //判断菜单为空
                        List<MenuBean> menuList = new ArrayList<MenuBean>();
                        if (!Utils.isEmpty(menuArray)) {
                            for (int i = 0; i < menuArray.length(); i++) {
                                menuList.add(new MenuBean(menuArray.optJSONObject(i)));
                            }
                        }
                        response.put("menuList", menuList);
                        JSONArray pointsMallArray = app_menu.optJSONArray("pointsMall");
                        List<MenuBean> pointsMallList = new ArrayList<MenuBean>();
                        if (!Utils.isEmpty(pointsMallArray)) {
                            for (int i = 0; i < pointsMallArray.length(); i++) {
                                pointsMallList.add(new MenuBean(pointsMallArray.optJSONObject(i)));
                            }
                        }
                        response.put("pointsMallList", pointsMallList);
                    }
                    // usertype
                    parseUserType(dataObj.optJSONObject("usertype"));
                    // isNull is true for both a missing key and an explicit JSON null, so either
                    // case leaves the stored jpSize unchanged.
                    if (!dataObj.isNull("size")){
                        PreferencesManager.putString("jpSize", dataObj.optString("size"));
                    }
                }
            }
		} catch (Exception e) {
			JPLog.i("entry_s", " getSettingStart 异常");
			e.printStackTrace();
		}
		// Runs after the try block, so it also logs on failure; "json" then holds whatever was set
		// before the exception, possibly nothing.
		JPLog.i("ConfigureNet", "resutl str====" + response.getString("json"));
		return response;
	}

	/**
	 * Copies goods_utype and fresh_utype into PreferencesManager and loginsource into UserPrefs,
	 * each only when present and not JSON null. A null usertype object changes nothing, and stored
	 * values are overwritten here, never cleared.
	 */
	private static void parseUserType(JSONObject usertype) {
		if (usertype != null) {
			if (!usertype.isNull("goods_utype")) {
				PreferencesManager.putString("goods_utype", usertype.optString("goods_utype"));
			}
			if (!usertype.isNull("fresh_utype")) {
				PreferencesManager.putString("fresh_utype", usertype.optString("fresh_utype"));
			}

			if (!usertype.isNull("loginsource")) {
				UserPrefs.getInstance(AppEngine.getApplication()).setLoginSource(usertype.optString("loginsource"));
			}
		}
	}
	/**
	 * 解析特殊入口数据
	 * @param response
	 * @param dataObj
	 */
	private static void parseSiteDate(MapBean response, JSONObject dataObj) throws JSONException {
		// Everything in this method is skipped when data.config is empty, so none of the beans or
		// flags below exist in that case.
		JSONObject dataObject = dataObj.optJSONObject("config");
		if(!Utils.isEmpty(dataObject)){
			//升级标志
		 JSONObject addr = dataObject.optJSONObject("addr");
		 //addr可能有错误情况，为空
		  if(!Utils.isEmpty(addr)){
			// If addr has no version, the fallback constant is stored so that "version" is still
			// an int.
			int version = addr.optInt("version", 2014103101);
			response.putInt("version", version);
			String downUrl = addr.optString("downloadurl");
			response.putString("downloadurl", downUrl);
		  }	
		  //左侧菜单底部
		  JSONObject leftmenufooter = dataObject.optJSONObject("leftmenufooter");
		  // The footer bean is put even when the block is absent, so readers get an empty MapBean.
		  // "leftmenufootBeanIsRefresh" is set only when the block is present, which tells readers
		  // that the bean's contents came from this reply. Each field defaults to 1 when missing.
		  MapBean leftmenufooterBean = new MapBean();
		  if(!Utils.isEmpty(leftmenufooter)){
			  response.putBoolean("leftmenufootBeanIsRefresh", true);
			  leftmenufooterBean.putInt("personalcenter", leftmenufooter.optInt("personalcenter", 1));
			  leftmenufooterBean.putInt("aboutjuanpi", leftmenufooter.optInt("aboutjuanpi", 1));
			  leftmenufooterBean.putInt("mall", leftmenufooter.optInt("mall",1));
		  }
		  response.put("leftmenufooterBean", leftmenufooterBean);
		  //首页导航
		  JSONObject homelnk = dataObject.optJSONObject("homelnk");
		  MapBean homelnkBean = new MapBean();
		  if(!Utils.isEmpty(homelnk)){
			  response.putBoolean("homelnkIsRefresh", true);
			  // Missing home-link fields default to 2 for cart and to 1 for the other two.
			  homelnkBean.putInt("cart", homelnk.optInt("cart", 2));
			  homelnkBean.putInt("personalcenter", homelnk.optInt("personalcenter",1));
			  homelnkBean.putInt("favorite", homelnk.optInt("favorite", 1));
		  }
		  response.put("homelnkBean", homelnkBean);
		  // signin defaults to 1 when config omits it.
		  response.putInt("signin", dataObject.optInt("signin",1));
		  JSONObject baichuan = dataObject.optJSONObject("baichuan");
		  if(!Utils.isEmpty(baichuan)){
			  response.putBoolean("baichuanIsRefresh", true);
			  // These two values default to -1, so an absent field can be told apart from an
			  // explicit 0.
			  response.putInt("taobao_cart", baichuan.optInt("taobao_cart",-1));
			  response.putInt("taobao_orderlist", baichuan.optInt("taobao_orderlist",-1));
		  }
		  //淘宝信息
		  JSONObject taobao = dataObject.optJSONObject("taobao");
		  // This store bean follows the same pattern as the one below. It is put unconditionally
		  // and filled only when its block exists, with appSchemes kept as a list of strings that
		  // may be empty.
		  MapBean taobaoBean = new MapBean();
		  if(!Utils.isEmpty(taobao)){
			  taobaoBean.putInt("jumpBlock", taobao.optInt("jumpBlock"));
			  JSONObject jumpObject = taobao.optJSONObject("howToJump");
			  if(!Utils.isEmpty(jumpObject)){
				  taobaoBean.putInt("status", jumpObject.optInt("status"));
				  taobaoBean.putString("scheme", jumpObject.optString("scheme"));
			  }
			  JSONArray appSchemesArray = taobao.optJSONArray("appSchemes");
			  List<String> appSchemes = new ArrayList<String>();
			  if(!Utils.isEmpty(appSchemesArray)){
				  for(int j=0; j<appSchemesArray.length(); j++){
					  // Elements are converted to strings and kept in array order.
					  appSchemes.add(appSchemesArray.getString(j));
				      }
				  }
			  taobaoBean.put("appSchemes", appSchemes);
			  taobaoBean.putString("scripts", taobao.optString("scripts"));
			  taobaoBean.putString("taobaotip", taobao.optString("taobaotip"));
			  JSONObject titleObject = taobao.optJSONObject("webview");
			  if(!Utils.isEmpty(titleObject)){
				  // titleHide defaults to "1" when the webview block has no title, and is absent
				  // when there is no webview block.
				  taobaoBean.putString("titleHide", titleObject.optString("title", "1"));
				 }
			  taobaoBean.putInt("h5Pay", taobao.optInt("h5Pay"));
			  taobaoBean.putInt("taobaotipshow", taobao.optInt("taobaotipshow"));
		  }
		  response.put("taobaoBean", taobaoBean);
		  //天猫信息
		  JSONObject tmall = dataObject.optJSONObject("tmall");
		  MapBean tmallBean = new MapBean();
		  if(!Utils.isEmpty(tmall)){
			  tmallBean.putInt("jumpBlock", tmall.optInt("jumpBlock"));
			  JSONObject jumpObject = tmall.optJSONObject("howToJump");
			  if(!Utils.isEmpty(jumpObject)){
				  tmallBean.putInt("status", jumpObject.optInt("status"));
				  tmallBean.putString("scheme", jumpObject.optString("scheme"));
				}
			  JSONArray appSchemesArray = tmall.optJSONArray("appSchemes");
			  List<String> appSchemes = new ArrayList<String>();
			  if(!Utils.isEmpty(appSchemesArray)){
				  for(int j=0; j<appSchemesArray.length(); j++){
				     appSchemes.add(appSchemesArray.getString(j));
				  }
			   }
			  tmallBean.put("appSchemes", appSchemes);
			  tmallBean.putString("scripts", tmall.optString("scripts"));
			  JSONObject titleObject = tmall.optJSONObject("webview");
			  if(!Utils.isEmpty(titleObject)){
				  tmallBean.putString("titleHide", titleObject.optString("title", "1"));
				}
			  tmallBean.putInt("h5Pay", tmall.optInt("h5Pay"));
			  tmallBean.putInt("tmalltipshow", tmall.optInt("tmalltipshow"));
			  tmallBean.putString("tmalltip", tmall.optString("tmalltip"));
		  }
		  response.put("tmallBean", tmallBean);
		  //policy信息
		  PolicyBean policy = new PolicyBean(dataObject.optJSONObject("policy"));
		  response.put("policy", policy);
		  //下拉Banner
		  JSONObject dropdown = dataObject.optJSONObject("dropdown");
		  if(!Utils.isEmpty(dropdown)){
		  	response.putString("dropdown_pic", dropdown.optString("pic"));
		  }
		  //下载
		  JSONObject download = dataObject.optJSONObject("download");
		   if(!Utils.isEmpty(download)) {
		       JSONObject taobaoObject = download.optJSONObject("taobao");
		       if (!Utils.isEmpty(taobaoObject)) {
				   // Only the nested download URL is kept from the download block.
				   response.putString("androidUrl", taobaoObject.optString("android"));
		       }
		   }
		  JSONObject homeTitle = dataObject.optJSONObject("homeTitle");
		  MapBean homeTitleBean = new MapBean();
		  if(!Utils.isEmpty(homeTitle)){
			  homeTitleBean.putString("title", homeTitle.optString("title"));
			  homeTitleBean.putString("link", homeTitle.optString("link"));
			  homeTitleBean.putString("logo", homeTitle.optString("logo"));
			  homeTitleBean.putInt("type", homeTitle.optInt("type"));
			  homeTitleBean.putInt("id", homeTitle.optInt("id"));
		   }
		  response.put("homeTitleBean", homeTitleBean);
		  
		  JSONObject homePic = dataObject.optJSONObject("homePic");
		  MapBean homePicBean = new MapBean();
		  if(!Utils.isEmpty(homePic)){
			  homePicBean.putInt("type", homePic.optInt("type"));
			  homePicBean.putInt("id", homePic.optInt("id"));
			  homePicBean.putString("title", homePic.optString("title"));
			  homePicBean.putString("link", homePic.optString("link"));
			  homePicBean.putString("logo", homePic.optString("logo"));
		  }
		  response.put("homePicBean", homePicBean);
		  //服务器时间
		  response.putLong("servertime",dataObject.optLong("servertime"));
		  response.putString("uninstallReason",dataObject.optString("uninstallReason", "0"));
		  response.putString("dynamicCookie",dataObject.optString("dynamicCookie"));

		  //订单过期时间
		  JSONObject orderExpire = dataObject.optJSONObject("orderExpire");
		  // expiretime comes from an orderExpire field nested inside the orderExpire object, and
		  // stays unset when that object is empty.
		  if(!Utils.isEmpty(orderExpire))
			  response.putInt("expiretime", orderExpire.optInt("orderExpire"));

          //快速入口
          JSONObject quickEntry=dataObject.optJSONObject("quickEntry");
          if(!Utils.isEmpty(quickEntry)) {
              // shopcarNum, systemTime and stopTime are set together, and only when quickEntry is
              // present.
              response.putInt("shopcarNum", quickEntry.optInt("shopcarNum"));
              response.putLong("systemTime", quickEntry.optLong("systemTime"));
			  response.putLong("stopTime", quickEntry.optLong("stopTime"));
          }
          // These switches are kept as strings defaulting to "0", except add_cart_guid_switch,
          // which defaults to an empty string; the other switches in this method are ints.
          response.putString("baichuanSwitch",dataObject.optString("baichuanSwitch", "0"));
          //记住我
          response.putString("remobileSwitch",dataObject.optString("remobile_switch", "0"));
          //游客模式
          response.putString("guestSwitch",dataObject.optString("guest_switch", "0"));
		  //添加到购物车
		  response.putString("add_cart_guid_switch", dataObject.optString("add_cart_guid_switch"));
		  response.putString("maa", dataObject.optString("maa"));
		  //百川登录
		  response.putString("baichuanLogin",dataObject.optString("baichuanLogin", "0"));
		  //推送
		  JSONObject pushJson = dataObject.optJSONObject("push");
		  if(!Utils.isEmpty(pushJson)){
			  response.putInt("pushSwitch", pushJson.optInt("pushSwitch"));
			  response.putLong("pullTime", pushJson.optLong("pullTime"));
			  response.putLong("pushRegisterRate", pushJson.optLong("pushRegisterRate"));
		  }
		  // 在线客服
		  JSONObject obj_online = dataObject.optJSONObject("serviceOnline");
		  if(!Utils.isEmpty(obj_online) ){
			  // The service URL is stored under the generic key "url", and phoneNumber is stored
			  // under "phone".
			  response.putString("url", obj_online.optString("url"));
			  response.putString("phone", obj_online.optString("phoneNumber"));
		  }
			// 是否能商品评论
		  response.putInt("comment_switch", dataObject.optInt("comment_switch"));
          //侧滑菜单背景图
		  JSONObject bgpics = dataObject.optJSONObject("menu_left_bgpic");
		  if(!Utils.isEmpty(bgpics)){
			  // bgpicsIsRefresh marks that the background settings came from this reply.
			  response.putBoolean("bgpicsIsRefresh", true);
			  response.putString("menu_left_bgurl", bgpics.optString("bgpic_url"));
			  response.putInt("bgpic_switch", bgpics.optInt("bgpic_switch"));
		  }
			// 静态标签页内容
			JSONObject open_tag_content = dataObject.optJSONObject("open_tag_content");
			if (!Utils.isEmpty(open_tag_content)) {
				// Kept as raw JSON text for later parsing.
				response.putString("open_tag_content", open_tag_content.toString());
			}
			response.putInt("app_guid_toswitch", dataObject.optInt("app_guid_toswitch"));
		  //是否开启Protobuf
		  response.putInt("enableProtobuf", dataObject.optInt("enabled_protobuf"));
		  //控制红点与优惠券
		  JSONObject is_request_config = dataObj.optJSONObject("is_request_config");
		  if(!Utils.isEmpty(is_request_config)){
			  response.putInt("is_bargain_act", is_request_config.optInt("is_bargain_act"));
			  response.putInt("show_coupons", is_request_config.optInt("show_coupons"));
			  response.putInt("request_redpoint", is_request_config.optInt("request_redpoint"));
			  response.putInt("is_get_utype", is_request_config.optInt("is_get_utype"));
		  }
		  // Also read from the outer data object; the before and after texts are each set only
		  // when their sub-object is non-empty.
		  JSONObject favorite_notification = dataObj.optJSONObject("favorite_notification");
		 //喜欢推送
		  if(!Utils.isEmpty(favorite_notification)){
			  JSONObject before_setting = favorite_notification.optJSONObject("before_setting");
			  JSONObject after_setting = favorite_notification.optJSONObject("after_setting");
			  if(!Utils.isEmpty(before_setting)){
				  response.putString("before_but",before_setting.optString("button"));
				  response.putString("before_content", before_setting.optString("content"));
			  }
			  if(!Utils.isEmpty(after_setting)){
				  response.putString("after_but",after_setting.optString("button"));
				  response.putString("after_content", after_setting.optString("content"));
			  }
		  }

		}
	}

	/**
	 * 更新版本号检测
	 */
    public static MapBean getVersionCheck(String mVersion, String mPlatform, String mAppname, String mUtm){
    	String url = "setting/version/check";
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("version",mVersion);
		params.put("platform",mPlatform);
		params.put("appname",mAppname);
		params.put("utm",mUtm);
		HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, url, params, false);
		MapBean response = new MapBean();
		// map is put under "data" after parsing. A reply whose code is not "1000" therefore still
		// yields an empty map, while an exception skips the put and leaves "data" absent.
		Map<String, Object> map=new HashMap<String, Object>();
		try{
			JSONObject result = NetEngine.parseCommonParams(httpResult, response);
			if ("1000".equals(response.getCode())) {
				JSONObject data = result.optJSONObject("data");
				if (data != null) {
					int status = data.optInt("status");
					map.put("status", status);
					// Update details are read only when status is 1; for example, status 0 leaves
					// a map holding only status=0.
					if (status == 1) {
						JSONObject infoJson = data.optJSONObject("info");
						// Missing fields in info become "" or 0 through optString and optInt.
						if (infoJson != null) {
							String version = infoJson.optString("version");
							String log = infoJson.optString("log");
							String link = infoJson.optString("link");
							int update = infoJson.optInt("update");
							int force = infoJson.optInt("force");
							String title = infoJson.optString("title");
							String left_button = infoJson.optString("left_button");
							String right_button = infoJson.optString("right_button");
							map.put("version", version);
							map.put("log", log);
							map.put("link", link);
							map.put("update", update);
							map.put("force", force);
							map.put("title", title);
							map.put("left_button", left_button);
							map.put("right_button", right_button);
						}
					}
				}
			}
			response.put("data", map);
		}catch(Exception e){
			e.printStackTrace();

		}
		return response;
    }
    
}
