/*
 * Issues start-up configuration requests through NetEngine and unpacks the JSON replies into the
 * same MapBean the request returned, so callers read parsed beans, lists and strings by key. Each
 * request method treats code "1000" as success, reads the "data" object and hands it to private
 * parse helpers that each own one or a few keys. Exceptions are caught inside each request method,
 * so a failure part-way leaves the keys already put and skips the rest. getSettingStartDataNet and
 * parseConfigDate also write flags and raw JSON into PreferenceUtils and pass data to
 * H5ResourceManager and MagicViewPersenter as side effects.
 */
package com.pelvolin.ui.start.net;

import com.alibaba.fastjson.JSON;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.PreferenceUtils;
import com.base.ib.network.NetEngine;
import com.base.http.utils.MiscUtils;
import com.pelvolin.rn.bean.DownloadInfoBean;
import com.pelvolin.ui.goodslist.bean.HomeCornerBean;
import com.pelvolin.ui.start.bean.ABConfig;
import com.pelvolin.ui.start.bean.AppMenu;
import com.pelvolin.ui.start.bean.Config;
import com.pelvolin.ui.start.bean.ConfigBean;
import com.pelvolin.ui.start.bean.HotZipBean;
import com.pelvolin.ui.start.bean.IsRequestConfig;
import com.pelvolin.ui.start.bean.NotiListBean;
import com.pelvolin.ui.start.bean.PreLoadURLBean;
import com.pelvolin.ui.start.bean.PullAdBean;
import com.pelvolin.ui.start.bean.SideAdBean;
import com.pelvolin.ui.start.bean.TimeLineBean;
import com.pelvolin.ui.start.manager.H5ResourceManager;
import com.pelvolin.ui.start.view.customMagicView.MagicViewPersenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigureNet {

	protected static final String TAG = "ConfigureNet";

	private static String json1 = "{\n" +
			"  \"item\":\"all\",\n" +
			"  \"ads_info\":{\n" +
			"    \"start_time\":\"1490256000\",\n" +
			"    \"end_time\":\"1490688000\",\n" +
			"    \"scale\":\"2.59\",\n" +
			"    \"jump_url\":\"app://shop?type=1&content=https://mact.shop.example/sub_nvzhuang17?qmshareview=1\",\n" +
			"    \"pic\":\"http://img4q.duitang.com/uploads/item/201502/06/20150206194006_TLh2A.jpeg\"\n" +
			"  }\n" +
			"}";
	private static String json2 = "{\n" +
			"  \"item\":\"310\",\n" +
			"  \"ads_info\":{\n" +
			"    \"start_time\":\"1490327700\",\n" +
			"    \"end_time\":\"1490688000\",\n" +
			"    \"scale\":\"2.59\",\n" +
			"    \"jump_url\":\"app://shop?type=1&content=https://mact.shop.example/onsaleweek17?qmshareview=1\",\n" +
			"    \"pic\":\"http://s9.rr.itc.cn/r/wapChange/20165_5_23/a5wxzk0986707182352.jpg\"\n" +
			"  }\n" +
			"}";

	/**
	 * 请求本地通知列表
	 */
	public static MapBean requestLocalNotiNet(String url) {
		// Sends a POST with no parameters. On success getString yields the notificationlist text,
		// which fastjson parses into NotiListBean objects. A missing field throws and leaves
		// notificationlist unset.
		MapBean result = NetEngine.post2(url, null);
		try {
			JSONObject resultJson = result.popJson();
			String code = result.getCode();
			if ("1000".equals(code)) {
				JSONObject dataJson = resultJson.getJSONObject("data");
				List<NotiListBean> list = JSON.parseArray(dataJson.getString("notificationlist"), NotiListBean.class);
				result.put("notificationlist", list);
			}
			LogUtils.logVerbose(TAG, "RequestLocalNotiNet result" + result.getCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static MapBean sendPhoneInfoNet(String url, String apps, int xm_preinstall) {
		Map params = new HashMap();
		params.put("apps", apps);
		// xm_preinstall travels as decimal text, e.g. 1 becomes "1". A missing ticks field throws,
		// is printed, and leaves the ticks key unset.
		params.put("xm_preinstall", Integer.toString(xm_preinstall));
		MapBean result = NetEngine.request(NetEngine.HttpMethod.GET, url, params);
		try {
			JSONObject resultJson = result.popJson();
			String code = result.getCode();
			if ("1000".equals(code)) {
				JSONObject dataJson = resultJson.getJSONObject("data");
				result.put("ticks", dataJson.getString("ticks"));
				LogUtils.logVerbose(TAG, "sendPhoneInfoNet ticks== " + dataJson.getString("ticks"));
			}
			LogUtils.logVerbose(TAG, "sendPhoneInfoNet result" + result.getCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 需要用单独序列化一个AppMenu
	 */
	public static MapBean getLeafAppMenu(String url) {

		// No query parameters are added, and only the menu keys written by parseAppMenu are
		// extracted; getSettingLeaf uses the same helper as part of the full settings payload.
		Map params = new HashMap();
		MapBean result = NetEngine.request(NetEngine.HttpMethod.GET, url, params);

		try {
			JSONObject resultJson = result.popJson();
			String code = result.getCode();
			if ("1000".equals(code)) {
				JSONObject dataJson = resultJson.optJSONObject("data");
				parseAppMenu(result,dataJson);
			}
		} catch (Exception e) {
			LogUtils.logError(TAG, "getSettingLeaf Exception=", e);
		}
		return result;
	}

	public static MapBean getSettingLeaf(String url) {
		// Parses every settings section from one response in a fixed order inside a single try
		// block, so an exception in an earlier helper skips all later sections while keys already
		// put stay in the result.
		Map params = new HashMap();
		MapBean result = NetEngine.request(NetEngine.HttpMethod.GET, url, params);
		try {
			JSONObject resultJson = result.popJson();
			String code = result.getCode();
			if ("1000".equals(code)) {
				JSONObject dataJson = resultJson.optJSONObject("data");
				//app_menu
				parseAppMenu(result,dataJson);

				//全屏广告
				parseFullAds(result,dataJson);

				//保存dynamic_url_list
				JSONObject dynamic_url_list = dataJson.optJSONObject("dynamic_url_list");
				// dynamic_url is always stored as JSON text, falling back to "{}", so the key
				// holds parseable JSON even when the section is absent.
				String dynamic_url = dynamic_url_list != null ? dynamic_url_list.toString() : "{}";
				result.put("dynamic_url", dynamic_url);

				//更新时间轴
				parseTimeLine(result,dataJson);

				//预加载url数据
				parsePreLoadUrl(result,dataJson);

				//侧边栏广告
				parseSlideAds(result,dataJson);
				//下拉广告
				parsePullAds(result,dataJson);
				//热更新包
				parseHotZips(result,dataJson);
			}
		} catch (Exception e) {
			LogUtils.logError(TAG, "getSettingLeaf Exception=", e);
		}
		return result;
	}

	/**
	 * Each key of hot_zip becomes one HotZipBean built from its value and the key itself. hot_zips
	 * is set only when hot_zip is an object, so an absent section and an empty one differ.
	 */
	private static void parseHotZips(MapBean result, JSONObject dataJson){
		JSONObject hotZipObj = dataJson.optJSONObject("hot_zip");
		if (hotZipObj != null){
			List<HotZipBean> lists = new ArrayList<>();
			Iterator<String> keys = hotZipObj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// optJSONObject yields null for a value that is not an object, and that null is
				// passed to the constructor.
				JSONObject hot = hotZipObj.optJSONObject(key);
				HotZipBean hotZipBean = new HotZipBean(hot,key);
				lists.add(hotZipBean);
			}
			result.put("hot_zips", lists);
		}
	}

	/**
	 * Unlike the slide, full-ad and hot-zip helpers, this always puts pull_ads, as an empty list
	 * when the array is missing.
	 */
	private static void parsePullAds(MapBean result, JSONObject dataJson) throws JSONException{
		JSONArray pullArray = dataJson.optJSONArray("pull_ads");
		List<PullAdBean> pullAdBeanList = new ArrayList<>();
		if (pullArray != null) {
			for (int i = 0; i < pullArray.length(); i++) {
				PullAdBean adBean = new PullAdBean(pullArray.optJSONObject(i));
				pullAdBeanList.add(adBean);
			}
		}
		result.put("pull_ads", pullAdBeanList);
	}

	/**
	 * slide_ads is written only when sidebar_ads is an array, and the stored key differs from the
	 * JSON field name. A non-object entry reaches SideAdBean as null.
	 */
	private static void parseSlideAds(MapBean result, JSONObject dataJson) throws JSONException{
		JSONArray sidebarAdsArray = dataJson.optJSONArray("sidebar_ads");
		if (sidebarAdsArray != null) {
			List<SideAdBean> sidebarAdsList = new ArrayList<>();
			for (int i = 0; i < sidebarAdsArray.length(); i++) {
				SideAdBean adBean = new SideAdBean(sidebarAdsArray.optJSONObject(i));
				sidebarAdsList.add(adBean);
			}
			result.put("slide_ads", sidebarAdsList);
		}
	}

	/**
	 * The whole preload_list object is wrapped in one PreLoadURLBean and stored only when present.
	 */
	private static void parsePreLoadUrl(MapBean result, JSONObject dataJson) throws JSONException{
		JSONObject preload_list = dataJson.optJSONObject("preload_list");
		if (preload_list != null) {
			PreLoadURLBean preLoadURLBean = new PreLoadURLBean(preload_list);
			result.put("preload_list", preLoadURLBean);
		}
	}

	/**
	 * app_menu and pre_app_menu are handled independently. Each is converted from org.json text to
	 * an AppMenu via fastjson and stored only when present. A fastjson parse error propagates to
	 * the caller's catch.
	 */
	private static void parseAppMenu(MapBean result, JSONObject dataJson) throws Exception{
		JSONObject appMenu = dataJson.optJSONObject("app_menu");
		if (appMenu != null) {
			AppMenu menu = JSON.parseObject(appMenu.toString(), AppMenu.class);
			result.put("app_menu", menu);
		}

		JSONObject pre_app_menu = dataJson.optJSONObject("pre_app_menu");
		if (pre_app_menu != null) {
			AppMenu menu = JSON.parseObject(pre_app_menu.toString(), AppMenu.class);
			result.put("pre_app_menu", menu);
		}
	}

	/**
	 * Entries that are not objects are skipped. full_ads is stored only when the array exists,
	 * possibly as an empty list.
	 */
	private static void parseFullAds(MapBean result, JSONObject dataJson){
		JSONArray full_ads = dataJson.optJSONArray("full_ads");
		List<ConfigBean> fullAds = new ArrayList<>();
		if (full_ads != null) {
			JSONObject obj;
			for (int i = 0; i < full_ads.length(); i++) {
				obj = full_ads.optJSONObject(i);
				if (obj != null) {
					ConfigBean bean = new ConfigBean(obj);
					fullAds.add(bean);
				}
			}
			result.put("full_ads", fullAds);
		}
	}
	/**
	 * 更新时间轴
	 */
	private static void parseTimeLine(MapBean result, JSONObject dataJson){
		// time_line is always stored, and is empty when the array is absent. Each entry, null when
		// not an object, goes to the TimeLineBean constructor.
		JSONArray time_line = dataJson.optJSONArray("time_line");
		List<TimeLineBean> timeList = new ArrayList<>();
		if (time_line != null) {
			for (int i = 0; i < time_line.length(); i++) {
				TimeLineBean timeLineBean = new TimeLineBean(time_line.optJSONObject(i));
				timeList.add(timeLineBean);
			}
		}
		result.put("time_line", timeList);
	}

	/**
	 * 启动配置数据
	 */
	public static MapBean getSettingStartDataNet(String url) {
		// Fetches the start configuration with no parameters. On success the whole response text
		// is kept under json before any parsing, so it survives later failures.
		MapBean result = NetEngine.request(NetEngine.HttpMethod.GET, url, null);
		try {
			JSONObject resultJson = result.popJson();
			String code = result.getCode();
			if ("1000".equals(code)) {
				result.putString("json", resultJson.toString());
				JSONObject dataJson = resultJson.optJSONObject("data");
				if (!MiscUtils.isNull(dataJson)) {
					// Runs first and throws when config is missing, or when config is an object
					// and is_request_config is missing. Either case skips every section below and
					// sets the code to "0".
					parseConfigDate(result,dataJson);
					// isNull is true both for an absent key and an explicit JSON null, so jpSize
					// keeps its previous value in either case.
					if (!dataJson.isNull("size")) {
						PreferenceUtils.saveString("jpSize", dataJson.optString("size"));
					}

					//动画数据
					JSONObject max_animate = dataJson.optJSONObject("max_animate");
					// max_animate is passed on even when absent, as null.
					MagicViewPersenter.getInstance().putData(max_animate);

					//custom_hd
					parseCustomHd(result,dataJson);

					//首页右上角图标
					JSONObject cornerobj = dataJson.optJSONObject("home_topright_corner");
					if (cornerobj != null) {
						HomeCornerBean corner = new HomeCornerBean();
						corner.setLogo(cornerobj.optString("logo"));
						corner.setLink(cornerobj.optString("link"));
						result.put("home_corner", corner);
					}

					// RN 热更新包
					JSONArray reactNativeUpgradeArray = dataJson.optJSONArray("react_native_upgrade");
					List<DownloadInfoBean> reactNativeDownloadInfoList = new ArrayList<DownloadInfoBean>();
					if (reactNativeUpgradeArray != null) {
						for (int i = 0; i < reactNativeUpgradeArray.length(); i++) {
							// Unlike the optJSONObject helpers, getJSONObject throws on a
							// non-object entry. That aborts ads_switch and marks the result
							// failed.
							JSONObject item = reactNativeUpgradeArray.getJSONObject(i);
							reactNativeDownloadInfoList.add(new DownloadInfoBean(item));
						}
					}
					// Always stored, empty when the array is absent.
					result.put("react_native_upgrade",reactNativeDownloadInfoList);

					//开屏广告开关
					JSONObject ads_switch = dataJson.optJSONObject("ads_switch");
					if (ads_switch != null){
						result.putString("adt_splash",ads_switch.optString("adt_splash"));
					}
				}
			}
		} catch (Exception e) {
			LogUtils.logError(TAG, "getSettingStartDataNet Exception=", e);
			// Forcing "0" means a partly parsed reply no longer carries the success code "1000",
			// though keys put before the exception remain.
			result.setCode("0");
		}
		LogUtils.logVerbose(TAG, "resutl str====" + result.getString("json"));
		return result;
	}

	/**
	 * 解析custom_hd为Map
	 */
	public static void parseCustomHd(MapBean result, JSONObject dataJson) {
		// Shared with ABInfoNet. Every value is copied as text via optString, e.g. {"a":"x","b":2}
		// yields a=x and b="2". custom_hd is stored only when present.
		Map<String,String> temp = new HashMap();
		JSONObject jsonObject = dataJson.optJSONObject("custom_hd");
		if (jsonObject != null) {
			Iterator<String> keys = jsonObject.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				String value = jsonObject.optString(key);
				temp.put(key,value);
			}
			result.put("custom_hd", temp);
		}
	}

	private static void parseConfigDate(MapBean result, JSONObject dataJson) throws JSONException{
		JSONObject configObj = dataJson.optJSONObject("config");
		LogUtils.logWarning(TAG, "-----config=" + configObj);
		// getString throws when config is absent, and the exception propagates out of this method.
		// fastjson builds the Config bean from the text of the same field.
		Config config = JSON.parseObject(dataJson.getString("config"), Config.class);
		if (configObj != null) {
			// webproxy and proxy_state are then overwritten via optInt, so a missing or
			// non-numeric value becomes 0 regardless of what fastjson set.
			config.setWebproxy(configObj.optInt("webproxy"));
			config.setProxy_state(configObj.optInt("proxy_state"));
		}
		LogUtils.logWarning(TAG, "-----fig=" + config);
		if (config != null) {
			result.put("config", config);
		}

		// Everything below runs only when config is an object, including the sections read from
		// data rather than from config.
		if (!MiscUtils.isNull(configObj)) {
			// 下载H5资源
			H5ResourceManager.downloadH5Resource(configObj.optJSONArray("localH5Detail"));

			// 请求开关参数
			IsRequestConfig requestConfig = JSON.parseObject(dataJson.getString("is_request_config"), IsRequestConfig.class);
			if (requestConfig != null) {
				result.put("requestConfig", requestConfig);

				String bi_sendpage = requestConfig.getBi_sendpage();
				String bi_sendexposure = requestConfig.getBi_sendexposure();
				String bi_sendclik = requestConfig.getBi_sendclik();
				String bi_sendstart = requestConfig.getBi_sendstart();
				String bi_sendcrash = requestConfig.getBi_sendcrash();
				String bi_sendapi = requestConfig.getBi_sendapi();
				String bi_sendperformance = requestConfig.getBi_sendperformance();
				// Each bi_ flag present in the reply is converted with MiscUtils.toInt and saved
				// as an int preference of the same name. A null flag leaves the stored preference
				// untouched.
				if (bi_sendpage != null) {
					PreferenceUtils.saveInt("bi_sendpage", MiscUtils.toInt(bi_sendpage));
				}
				if (bi_sendexposure != null) {
					PreferenceUtils.saveInt("bi_sendexposure", MiscUtils.toInt(bi_sendexposure));
				}
				if (bi_sendclik != null) {
					PreferenceUtils.saveInt("bi_sendclik", MiscUtils.toInt(bi_sendclik));
				}
				if (bi_sendstart != null) {
					PreferenceUtils.saveInt("bi_sendstart", MiscUtils.toInt(bi_sendstart));
				}
				if (bi_sendcrash != null) {
					PreferenceUtils.saveInt("bi_sendcrash", MiscUtils.toInt(bi_sendcrash));
				}
				if (bi_sendapi != null) {
					PreferenceUtils.saveInt("bi_sendapi", MiscUtils.toInt(bi_sendapi));
				}
				if (bi_sendperformance != null) {
					PreferenceUtils.saveInt("bi_sendperformance", MiscUtils.toInt(bi_sendperformance));
				}
			}

			// 收藏提醒
			JSONObject objFavoriteNotification = dataJson.optJSONObject("favorite_notification");
			if (!MiscUtils.isNull(objFavoriteNotification)) {
				JSONObject beforeSetting = objFavoriteNotification.optJSONObject("before_setting");
				JSONObject afterSetting = objFavoriteNotification.optJSONObject("after_setting");
				if (!MiscUtils.isNull(beforeSetting)) {
					result.putString("before_but", beforeSetting.optString("button"));
					result.putString("before_content", beforeSetting.optString("content"));
				}
				if (!MiscUtils.isNull(afterSetting)) {
					result.putString("after_but", afterSetting.optString("button"));
					result.putString("after_content", afterSetting.optString("content"));
				}
			}
			//AB分组
			JSONObject ab_test = configObj.optJSONObject("ab_test");
			if (ab_test != null){
				ABConfig abConfig = new ABConfig(ab_test);
					result.put("ab_test", abConfig);
			}
			//qimi配置
			JSONObject qimi_config = configObj.optJSONObject("qimi_config");
			if (qimi_config != null) {
				// qimi_config is persisted as raw JSON text and is not put into the result.
				PreferenceUtils.saveString("qimi_config", qimi_config.toString());
			}
		}
	}
}
