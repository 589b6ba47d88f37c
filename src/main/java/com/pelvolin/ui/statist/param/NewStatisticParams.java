/*
 * Builds the string maps that become the JSON log of each statistics record. Each getter fills a
 * fresh HashMap from its arguments plus state read at the moment of the call: session and device
 * id from JPStatistical, page and source from JPStatistParams, preferences, and the clock.
 * toJSONObject then turns a finished map into a JSONObject. Caller arguments pass through nonNull,
 * so those keys hold "" rather than null; values from other singletons are stored as returned, and
 * toJSONObject turns any null among them into "".
 */
package com.pelvolin.ui.statist.param;

import android.content.Context;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.pelvolin.ui.statist.JPStatistical;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.DeviceInfoUtil;
import com.pelvolin.util.TimeUtil;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields of each kind of statistics record (start, page, event, exposure, carousel) and the
 * common ones every record carries. Each method returns a new map that the caller may change.
 */
public class NewStatisticParams {

    /**
     * The application object from AppEngine is the context for every preference and device lookup
     * here.
     */
    private static Context context() {
        return AppEngine.getApplication();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /** Session, user, app and device of every record. */
    public static Map<String, String> getCommonParams() {
        Context context = context();
        Map<String, String> map = new HashMap<String, String>();
        map.put("session_id", JPStatistical.getInstance().getSessionId());
        String ticks = ConfigPrefs.getInstance(context).getAppTicks();
        // A null or empty ticks value is sent as "0", and uid is treated the same way just below,
        // so neither key ever holds an empty string.
        map.put("ticks", TextUtils.isEmpty(ticks) ? "0" : ticks);
        String uid = UserPrefs.getInstance(context).getUid();
        map.put("uid", TextUtils.isEmpty(uid) ? "0" : uid);
        map.put("utm", Utils.getInstance().getUTM());
        map.put("app_name", Utils.getInstance().getAppNameParam(context));
        map.put("app_version", Utils.getInstance().getVerName(context));
        map.put("os", "android");
        map.put("os_version", DeviceInfoUtil.getInstance().getOsversion(context));
        map.put("jpid", JPStatistical.getInstance().getJPID(context));
        map.put("to_switch", Utils.getInstance().getToSwitchParams(context));
        return map;
    }

    /** The app's start: time, source and the device. */
    public static Map<String, String> getStartInfo() {
        Context context = context();
        Map<String, String> map = new HashMap<String, String>();
        // The start time is taken when the map is built, not when the record is later sent.
        map.put("starttime", TimeUtil.getInstance().getSystemCurrentTime());
        map.put("source", JPStatistParams.getInstance().getSource());
        map.put("resolution", Utils.getInstance().getMobileResolution(context));
        map.put("deviceid", DeviceInfoUtil.getInstance().getIMEI(context));
        map.put("devicename", DeviceInfoUtil.getInstance().getDevicename(context));
        // Country and language are fixed values, not read from the device.
        map.put("country", "CN");
        map.put("language", "zh-Hans");
        return map;
    }

    /** A page shown, with the page before it as JPStatistParams holds it. */
    public static Map<String, String> getPageInfo(String page, String pageParams, String wapUrl) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pagename", nonNull(page));
        map.put("extend_params", nonNull(pageParams));
        map.put("wap_url", nonNull(wapUrl));
        // The previous page fields are read from JPStatistParams as it stands at this call, so
        // what they hold depends on when the caller updates it relative to this call.
        map.put("pre_page", JPStatistParams.getInstance().getPre_page());
        map.put("pre_extend_params", JPStatistParams.getInstance().getPre_extend_params());
        map.put("wap_pre_url", JPStatistParams.getInstance().getWap_pre_url());
        map.put("source", JPStatistParams.getInstance().getSource());
        map.put("starttime", TimeUtil.getInstance().getSystemCurrentTime());
        return map;
    }

    /** A click or other event on the current page. */
    public static Map<String, String> getEventInfo(String eventId, String starttime, String endtime, String username,
                                                   String result, String errorCode, String errorInfo) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("activityname", nonNull(eventId));
        map.put("starttime", nonNull(starttime));
        map.put("endtime", nonNull(endtime));
        map.put("username", nonNull(username));
        map.put("result", nonNull(result));
        map.put("error_code", nonNull(errorCode));
        map.put("error_info", nonNull(errorInfo));
        // The page an event belongs to is whatever JPStatistParams holds as the current page when
        // this runs.
        map.put("pagename", JPStatistParams.getInstance().getPage_name());
        map.put("page_extends_param", JPStatistParams.getInstance().getPage_extend_params());
        map.put("pre_page", JPStatistParams.getInstance().getPre_page());
        map.put("source", JPStatistParams.getInstance().getSource());
        return map;
    }

    /** Goods or ads shown on the current page. */
    public static Map<String, String> getExposureInfo(String source, String adsInfo) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("source", nonNull(source));
        // A null or empty ads payload is sent as "{}"; any other text is stored as given, not
        // parsed or checked.
        map.put("server_jsonstr", TextUtils.isEmpty(adsInfo) ? "{}" : adsInfo);
        map.put("exposure_ts", TimeUtil.getInstance().getSystemCurrentTime());
        map.put("pagename", JPStatistParams.getInstance().getPage_name());
        map.put("extend_params", JPStatistParams.getInstance().getPage_extend_params());
        return map;
    }

    /** A carousel picture shown. */
    public static Map<String, String> getLunboInfo(String from, String url, String actTitle, String urlParam) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("lunbo_loc", nonNull(from));
        map.put("lunbo_url", nonNull(url));
        map.put("act_title", nonNull(actTitle));
        map.put("url_param", nonNull(urlParam));
        map.put("exposure_ts", TimeUtil.getInstance().getSystemCurrentTime());
        map.put("pagename", JPStatistParams.getInstance().getPage_name());
        return map;
    }

    /**
     * Each entry becomes a string member and a null value becomes "", so {uid=null} gives
     * {"uid":""}. JSONObject.put throws JSONException for a null key, which a HashMap can hold.
     */
    public static JSONObject toJSONObject(Map<String, String> params) throws JSONException {
        JSONObject obj = new JSONObject();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            obj.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return obj;
    }
}
