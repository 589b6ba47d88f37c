package com.base.ib.statist.json;

import com.base.http.AppEngine;
import com.base.http.utils.DeviceInfo;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;
import com.base.ib.config.AppConfig;
import com.base.ib.statist.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the fields of each kind of statistic log. StatisticDispatcher adds the common fields
 * (session, device, user, app) and turns the map into the log JSON.
 */
public class StatistJsonBuilder {

    private StatistJsonBuilder() {
    }

    /**
     * Fields every log carries except the device log.
     */
    public static Map<String, String> buildCommonParams() {
        Map<String, String> map = new HashMap<String, String>();
        SessionManager session = SessionManager.getInstance();
        map.put("session_id", session.getSessionId());
        map.put("device_id", session.getCachedDeviceId());
        map.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
        map.put("app_version", AppConfig.versionName);
        map.put("app_version_code", String.valueOf(MiscUtils.getVersionCode()));
        map.put("channel", MiscUtils.getChannel());
        map.put("product", MiscUtils.getProductName());
        map.put("os", "android");
        map.put("time", TimeUtil.getCurrentTimeString());
        return map;
    }

    /** Start of a session. */
    public static Map<String, String> buildBootstrap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "bootstrap");
        map.put("start_time", TimeUtil.getCurrentTimeString());
        return map;
    }

    /** The device the app runs on; sent once per first session. */
    public static Map<String, String> buildDevice() {
        Map<String, String> map = new HashMap<String, String>();
        DeviceInfo device = DeviceInfo.getInstance();
        map.put("type", "device");
        map.put("device_id", SessionManager.getInstance().getDeviceId());
        map.put("os", "android");
        map.put("os_version", device.getOsVersion());
        map.put("model", device.getModel());
        map.put("manufacturer", device.getManufacturer());
        map.put("network", device.getNetworkType());
        map.put("product", MiscUtils.getProductName());
        map.put("channel", MiscUtils.getChannel());
        map.put("time", TimeUtil.getCurrentTimeString());
        return map;
    }

    /** A page view or request: the page key, the url asked for and the parameters sent. */
    public static Map<String, String> buildPage(String pagekey, String ajax_url, String sendparams) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "page");
        map.put("pagekey", nonNull(pagekey));
        map.put("ajax_url", nonNull(ajax_url));
        map.put("sendparams", nonNull(sendparams));
        return map;
    }

    /** A tap or timed event. */
    public static Map<String, String> buildClick(String activityname, String server_json, String zg_event,
                                                 String zg_json, String xrecord, String touchtype, String clkkey) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "event");
        map.put("activityname", nonNull(activityname));
        map.put("server_json", nonNull(server_json));
        map.put("zg_event", nonNull(zg_event));
        map.put("zg_json", nonNull(zg_json));
        map.put("x_record", nonNull(xrecord));
        map.put("touchtype", nonNull(touchtype));
        map.put("clkkey", nonNull(clkkey));
        return map;
    }

    /** Items shown to the user for a request. */
    public static Map<String, String> buildExposure(String requestkey, String exposure_data) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "exposure");
        map.put("requestkey", nonNull(requestkey));
        map.put("exposure_data", nonNull(exposure_data));
        return map;
    }

    /** The strategy behind items shown to the user. */
    public static Map<String, String> buildExposureDetail(String app_strategy, String strategy_id,
                                                          String request_uuid, String request_key) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "exposure_detail");
        map.put("app_strategy", nonNull(app_strategy));
        map.put("strategy_id", nonNull(strategy_id));
        map.put("request_uuid", nonNull(request_uuid));
        map.put("request_key", nonNull(request_key));
        return map;
    }

    /**
     * The map as a JSON object; a null map gives an empty object.
     */
    public static JSONObject toJson(Map<String, String> map) throws JSONException {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                json.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return json;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
