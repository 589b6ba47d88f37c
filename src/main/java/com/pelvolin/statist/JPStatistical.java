/*
 * Builds analytics records as JSON for app start, page views, clicks, exposures and lunbo items.
 * Each record is either uploaded at once through JPStatisticalControlUtil or stored in the
 * JPDBUtils table for a later batch. Every record begins with the shared fields from
 * getStatisCommonParams, including a session id kept in StatistPrefs. startAPPstatic opens a new
 * session, and resetSessionId decides from the time elapsed since initStatistTime whether to open
 * another. Page, action, exposure and lunbo records also copy the page trail from JPStatistParams
 * and the key-page lists from StatistPrefs.
 */
package com.pelvolin.statist;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.base.http.utils.PelvolinJni;
import com.pelvolin.db.JPDBUtils;
import com.pelvolin.manager.ConfigureEventBusManager;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.DeviceInfoUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JPStatistical {

    private static JPStatistical statistical = null;

    /**
     * Holds the elapsedRealtime milliseconds taken at initStatistTime. It stays 0 until that call,
     * and resetSessionId uses the 0 value to skip the config refresh.
     */
    public static long runtime = 0;// 记录程序运行的时间
    /**
     * Set on entry to resetSessionId and cleared at the end of the same call.
     */
    private boolean isResetting = false;// 是否正在重置会话
    /**
     * Status codes stored with each DB row and passed to the uploader, where getApiContent maps
     * them to API names. Exposure and lunbo share one API name.
     */
    public static final int statistical_interface_startApp = 1;
    public static final int statistical_interface_page = 2;
    public static final int statistical_interface_action = 3;
    public static final int statistical_interface_exposure = 4;
    public static final int statistical_interface_lunbo = 5;

    /**
     * Compared with StatistPrefs.getPolicy_type(). Page and action records are uploaded at once
     * only when the type is neither TRANSFER_NON nor TRANSFER_BATCH, so TRANSFER_NOW or any other
     * value sends immediately.
     */
    public static final String TRANSFER_NON = "0"; // 不上传
    public static final String TRANSFER_NOW = "1"; // 立即上传
    public static final String TRANSFER_BATCH = "2"; // 批量上传

    private native String statisticalKey();

    public static JPStatistical getInstance() {
        if (statistical == null) {
            statistical = new JPStatistical();
        }
        return statistical;
    }

    /**
     * 用户访问应用启动后运行的第一个页面需调用。
     *
     * @param mContext
     * @param time     time必须是时间戳
     * @param source
     * @return
     */
    public String startAPPstatic(Context mContext, String time, String source) {

        // Key pages are cleared first, so the key-page lists start empty for each new start
        // record.
        clearKeyPageInfo(mContext);
        JSONObject obj = new JSONObject();
        try {

            // The new session id is saved before getStatisCommonParams runs, because that method
            // reads the id back from StatistPrefs; this way the start record carries the new
            // session.
            setSessionId(mContext);
            getStatisCommonParams(mContext, obj);

            obj.put("starttime", time);

            if (source == null) {
                source = "";
            }
            obj.put("source", source);

            obj.put("resolution", Utils.getInstance().getMobileResolution(mContext));
            obj.put("imsi", DeviceInfoUtil.getInstance().getIMSI(mContext));
            obj.put("imei", DeviceInfoUtil.getInstance().getIMEI(mContext));
            obj.put("devicename", DeviceInfoUtil.getInstance().getDevicename(mContext));
            obj.put("carrier", DeviceInfoUtil.getInstance().getSimOperatorName(mContext));
            obj.put("network", DeviceInfoUtil.getInstance().getNetType(mContext));
            obj.put("latitude", DeviceInfoUtil.getInstance().getLocationLatitude(mContext));
            obj.put("longitude", DeviceInfoUtil.getInstance().getLocationInfo(mContext));
            obj.put("idfa", DeviceInfoUtil.getInstance().getMacAddress(mContext));
            obj.put("country", "CN");
            obj.put("language", "zh-Hans");

            // The log timestamp must parse as a number. A NumberFormatException is not caught by
            // the JSONException handler and reaches the caller.
            long log_timestamp = Long.parseLong((Utils.getInstance().getSystemCurrentTime(mContext)));
            // Start records use their own policy value. They are sent at once when the network is
            // up and getPolicy_bootstrap is not 2; otherwise they are stored under status 1 for a
            // later batch.
            if (Utils.getInstance().isNetWorkAvailable(mContext) &&
                    StatistPrefs.getInstance(mContext).getPolicy_bootstrap() != 2) {
                StatistBean statist = new StatistBean(statistical_interface_startApp, log_timestamp, obj.toString());
                JPStatisticalControlUtil.getInstance().uploadStatistLog(mContext, statist, false);
            } else {
                JPDBUtils dbmanager = JPDBUtils.getInstance();
                dbmanager.insertStatist(log_timestamp, statistical_interface_startApp, obj.toString());
            }

        } catch (JSONException e) {
            JPLog.d("startAPPstatic", "=startAPPstatic==JSONException==" + e.toString());
            e.printStackTrace();
        }

        // Returns the JSON text even when a JSONException stopped the build part way, so callers
        // can receive a partial record.
        return obj.toString();
    }

    /**
     * 其他所有页面需调用。
     *
     * @param mContext
     * @param starttime 调用 getSystemCurrentTime().
     * @param endtime   调用该函数时 getSystemCurrentTime。
     * @return
     */
    public String pageStatic(Context mContext, String starttime, String endtime,
                             String source) {
        JSONObject obj = new JSONObject();
        try {

            getStatisCommonParams(mContext, obj);
            obj.put("starttime", starttime);// 该事件开始执行的时间
            obj.put("endtime", endtime);// 执行完该事件后的结束时间

            if (source == null) {
                source = "";
            }
            obj.put("source", source);

            // The page fields hold whatever JPStatistParams last stored, with nulls turned into
            // empty strings.
            obj.put("pagename", JPStatistParams.getInstance().getPage_name());

            obj.put("extend_params", JPStatistParams.getInstance().getPage_extend_params());
            obj.put("pre_page", JPStatistParams.getInstance().getPre_page());
            obj.put("pre_extend_params", JPStatistParams.getInstance().getPre_extend_params());

            obj.put("wap_url", JPStatistParams.getInstance().getWap_url());
            obj.put("wap_pre_url", JPStatistParams.getInstance().getWap_pre_url());

            obj.put("gj_page_names", StatistPrefs.getInstance(mContext).getKeyPageName());
            obj.put("gj_ext_params", StatistPrefs.getInstance(mContext).getKeyPageParams());

            long log_timestamp = Long.parseLong((Utils.getInstance().getSystemCurrentTime(mContext)));
            String policyType = StatistPrefs.getInstance(mContext).getPolicy_type();
            // Example: with the network up and policy type 1 the record posts now. With policy 2
            // or 0, or with no network, the row is stored under status 2.
            if (Utils.getInstance().isNetWorkAvailable(mContext)
                    && !TRANSFER_BATCH.equals(policyType) && !TRANSFER_NON.equals(policyType)) {
                StatistBean statist = new StatistBean(statistical_interface_page, log_timestamp, obj.toString());
                JPStatisticalControlUtil.getInstance().uploadStatistLog(mContext, statist, false);
            } else {
                JPDBUtils dbmanager = JPDBUtils.getInstance();
                dbmanager.insertStatist(log_timestamp, statistical_interface_page, obj.toString());
            }

        } catch (JSONException e) {
            JPLog.d("pageStatic", "=pageStatic==JSONException==" + e.toString());
            e.printStackTrace();
        }

        return obj.toString();
    }


    /**
     * 点击功能统计。
     *
     * @param mContext
     * @param activityname
     * @param extend_params
     * @param source
     * @return
     */
    public String actionStatist(Context mContext, String activityname,
                                String extend_params, String source) {
        // Start and end both take the current time, from two separate getSystemCurrentTime calls.
        // The result is fixed at 1 and pos is empty.
        return actionStatist(mContext, activityname, Utils.getInstance().getSystemCurrentTime(mContext), Utils
                .getInstance().getSystemCurrentTime(mContext), extend_params, "1", source, "");
    }

    /**
     * Skips the record when activityname is empty. Otherwise it logs the call and sends an action
     * with an empty source and the cube position as pos.
     */
    public void cubeStatist(Context mContext, String activityname,
                            String extend_params, String pos) {
        JPLog.i("", "CLICK_CUBE[activityname=" + activityname + ", cube_position=" + pos + "]");
        if (!TextUtils.isEmpty(activityname)) {
            JPStatistical.getInstance().actionStatist(mContext, activityname, extend_params, "", pos);
        }
    }

    /**
     * 点击功能统计。
     *
     * @param mContext
     * @param activityname
     * @param extend_params
     * @param source
     * @param pos           cube_position
     * @return
     */
    public String actionStatist(Context mContext, String activityname,
                                String extend_params, String source, String pos) {
        // Same as the four-argument form, except that pos is passed through as the cube position.
        return actionStatist(mContext, activityname, Utils.getInstance().getSystemCurrentTime(mContext), Utils
                .getInstance().getSystemCurrentTime(mContext), extend_params, "1", source, pos);
    }

    /**
     * 带开始、结束时间和结果的点击功能统计。
     *
     * @param mContext
     * @param activityname
     * @param starttime
     * @param endtime
     * @param extend_params
     * @param result
     * @param source
     * @return
     */
    public String actionStatist(Context mContext, String activityname,
                                String starttime, String endtime, String extend_params,
                                String result, String source, String pos) {
        JSONObject jsonObj = new JSONObject();
        try {
            getStatisCommonParams(mContext, jsonObj);
            jsonObj.put("activityname", activityname);
            jsonObj.put("extend_params", extend_params);

            if (source == null) {
                source = "";
            }
            jsonObj.put("source", source);
            jsonObj.put("starttime", starttime);
            jsonObj.put("endtime", endtime);
            jsonObj.put("result", result);

            // These keys differ from the page record's names: page_extends_param and
            // pre_extends_param here, against extend_params and pre_extend_params there. No wap
            // URLs are added to action records.
            jsonObj.put("pagename", JPStatistParams.getInstance().getPage_name());
            jsonObj.put("page_extends_param", JPStatistParams.getInstance().getPage_extend_params());
            jsonObj.put("pre_page", JPStatistParams.getInstance().getPre_page());
            jsonObj.put("pre_extends_param", JPStatistParams.getInstance().getPre_extend_params());
            jsonObj.put("gj_page_names", StatistPrefs.getInstance(mContext).getKeyPageName());
            jsonObj.put("gj_ext_params", StatistPrefs.getInstance(mContext).getKeyPageParams());
            // A null pos becomes an empty string, so cube_position is always present.
            if (pos == null) {
                pos = "";
            }
            jsonObj.put("cube_position", pos);

            long log_timestamp = Long.parseLong((Utils.getInstance().getSystemCurrentTime(mContext)));
            String policyType = StatistPrefs.getInstance(mContext).getPolicy_type();
            // Uses the same policy rule as pageStatic: the record uploads at once only with the
            // network up and a policy type other than 0 or 2; otherwise it is stored under status
            // 3.
            if (Utils.getInstance().isNetWorkAvailable(mContext)
                    && !TRANSFER_BATCH.equals(policyType)
                    && !TRANSFER_NON.equals(policyType)) {
                StatistBean statist = new StatistBean(statistical_interface_action, log_timestamp, jsonObj.toString());
                JPStatisticalControlUtil.getInstance().uploadStatistLog(mContext, statist, false);
            } else {
                JPDBUtils dbmanager = JPDBUtils.getInstance();
                dbmanager.insertStatist(log_timestamp, statistical_interface_action, jsonObj.toString());
            }

        } catch (JSONException e) {
            JPLog.d("actionStatist", "=actionStatist==JSONException==" + e.toString());
            e.printStackTrace();
        }


        return jsonObj.toString();
    }


    /**
     * 后台曝光统计
     *
     * @param mContext
     * @param goodsid_list   该页面上用来统计曝光的商品id列表
     * @param server_jsonstr server返回的json内容
     * @return
     */
    public String exposeStatic(Context mContext, String goodsid_list,
                               String server_jsonstr) {

        JSONObject obj = new JSONObject();
        try {

            getStatisCommonParams(mContext, obj);
            obj.put("goodsid_list", goodsid_list);
            // goodsid_list is stored as given, while the server text is wrapped by
            // formatExposureJson.
            obj.put("server_jsonstr", formatExposureJson(server_jsonstr));
            // One timestamp serves as both exposure_ts in the record and the row's log time.
            String exposure_ts = Utils.getInstance().getSystemCurrentTime(mContext);
            obj.put("exposure_ts", exposure_ts);

            obj.put("pagename", JPStatistParams.getInstance().getPage_name());

            obj.put("extend_params", JPStatistParams.getInstance().getPage_extend_params());
            obj.put("pre_page", JPStatistParams.getInstance().getPre_page());
            obj.put("pre_extend_params", JPStatistParams.getInstance().getPre_extend_params());

            obj.put("wap_url", JPStatistParams.getInstance().getWap_url());
            obj.put("wap_pre_url", JPStatistParams.getInstance().getWap_pre_url());

            obj.put("gj_page_names", StatistPrefs.getInstance(mContext).getKeyPageName());
            obj.put("gj_ext_params", StatistPrefs.getInstance(mContext).getKeyPageParams());

            // Exposure records never take the immediate upload path; they always go to the DB for
            // a later batch.
            JPDBUtils dbmanager = JPDBUtils.getInstance();
            dbmanager.insertStatist(Long.parseLong(exposure_ts), statistical_interface_exposure, obj.toString());

        } catch (JSONException e) {
            JPLog.d("exposeStatic",
                    "=exposeStatic==JSONException==" + e.toString());
        }
        return obj.toString();
    }

    /**
     * 后台轮播图统计
     *
     * @param mContext
     * @param lunbo_url      标记临时url
     * @param lunbo_loc      广告位编号
     * @param lunbo_type     广告类型
     * @param server_jsonstr 木有传null
     * @return
     */
    public String lunboStatic(Context mContext, String lunbo_url,
                              String lunbo_loc, String lunbo_type, String server_jsonstr) {

        JSONObject obj = new JSONObject();
        try {

            getStatisCommonParams(mContext, obj);
            obj.put("lunbo_url", lunbo_url);
            obj.put("lunbo_loc", lunbo_loc);
            obj.put("lunbo_type", lunbo_type);

            // Unlike exposeStatic, the server text is stored unwrapped. An empty or null value
            // becomes the literal {}, stored as a string.
            if (TextUtils.isEmpty(server_jsonstr)) {
                server_jsonstr = "{}";
            }
            obj.put("server_jsonstr", server_jsonstr);
            String exposure_ts = Utils.getInstance().getSystemCurrentTime(mContext);
            obj.put("exposure_ts", exposure_ts);

            obj.put("pagename", JPStatistParams.getInstance().getPage_name());

            obj.put("extend_params", JPStatistParams.getInstance().getPage_extend_params());
            obj.put("pre_page", JPStatistParams.getInstance().getPre_page());

            obj.put("pre_extend_params", JPStatistParams.getInstance().getPre_extend_params());
            obj.put("wap_url", JPStatistParams.getInstance().getWap_url());
            obj.put("wap_pre_url", JPStatistParams.getInstance().getWap_pre_url());
            obj.put("gj_page_names", StatistPrefs.getInstance(mContext).getKeyPageName());
            obj.put("gj_ext_params", StatistPrefs.getInstance(mContext).getKeyPageParams());

            // Lunbo records, like exposures, always go to the DB.
            JPDBUtils dbmanager = JPDBUtils.getInstance();
            dbmanager.insertStatist(Long.parseLong(exposure_ts), statistical_interface_lunbo, obj.toString());

        } catch (JSONException e) {
            JPLog.d("lunboStatic", "=lunboStatic==JSONException==" + e.toString());
        }
        return obj.toString();
    }

    /**
     * Fills obj in place and returns the same object. Missing ticks become the string 0, while a
     * missing uid becomes the number 0, so the uid field's JSON type depends on whether UserPrefs
     * holds a uid. A JSONException from any put propagates to the calling record method's catch.
     */
    private JSONObject getStatisCommonParams(Context mContext, JSONObject obj) throws JSONException {
        // getSessionId creates and saves a session when none exists, so a record built before
        // startAPPstatic still carries a session id.
        obj.put("session_id", getSessionId(mContext));
        String ticks = ConfigPrefs.getInstance(mContext).getAppTicks();
        String uid = UserPrefs.getInstance(mContext).getUid();
        if (!TextUtils.isEmpty(ticks)) {
            obj.put("ticks", ticks);
        } else {
            obj.put("ticks", "0");
        }
        if (TextUtils.isEmpty(uid)) {
            obj.put("uid", 0);
        } else {
            obj.put("uid", uid);
        }
        String utm = Utils.getInstance().getMetaValue(mContext, "UMENG_CHANNELID");
        obj.put("utm", utm);
        obj.put("app_name", Utils.getInstance().getAppNameParam(mContext));
        obj.put("app_version", Utils.getInstance().getVerName(mContext));
        obj.put("os", "android");
        obj.put("os_version", DeviceInfoUtil.getInstance().getOsversion(mContext));
        obj.put("deviceid", DeviceInfoUtil.getInstance().getIMEI(mContext));
        // jpid is created once and then read back from ConfigPrefs, so it stays the same across
        // calls.
        obj.put("jpid", getJPID(mContext));
        obj.put("to_switch", Utils.getInstance().getToSwitchParams(mContext));

        return obj;
    }

    /**
     * The MD5 covers the uncompressed JSON text followed by the native statistics key (the one
     * PelvolinJni loads from the same library). It must be computed on exactly the string that is
     * then compressed and posted.
     */
    public String getSignData(String jsonstr) {
        // JPStatisticalControlUtil calls this on the JSON array text before compressing it. The
        // key is appended, so the hash input is the JSON text followed by the key.
        jsonstr = jsonstr + PelvolinJni.b();
        return Utils.getInstance().toMd5(jsonstr);
    }

    /**
     * Session ids have the form ticks_appname_time, and with empty ticks the first part is 0.
     * Example: ticks 12, app name parameter A and time 1000 give 12_A_1000. The id is saved to
     * StatistPrefs and also returned.
     */
    public String setSessionId(Context mContext) {
        String ticks = ConfigPrefs.getInstance(mContext).getAppTicks();
        String sessionId;
        if (!TextUtils.isEmpty(ticks)) {
            sessionId = ticks + "_" + Utils.getInstance().getAppNameParam(mContext) + "_" + Utils.getInstance().getSystemCurrentTime(mContext);
        } else {
            sessionId = "0" + "_" + Utils.getInstance().getAppNameParam(mContext) + "_" + Utils.getInstance().getSystemCurrentTime(mContext);
        }

        StatistPrefs.getInstance(mContext).saveSessionId(sessionId);
        JPLog.i("", "Start new session: " + sessionId);
        return sessionId;
    }

    /**
     * Creates and saves a new session lazily when StatistPrefs holds none.
     */
    private String getSessionId(Context mContext) {
        String sessionId = StatistPrefs.getInstance(mContext).getSessionId();
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = setSessionId(mContext);
        }
        return sessionId;
    }

    /**
     * 清除关键统计页
     */
    public void clearKeyPageInfo(Context mContext) {
        // startAPPstatic calls this so both key-page lists reset together at each start.
        StatistPrefs prefs = StatistPrefs.getInstance(mContext);
        prefs.setKeyPageName("");
        prefs.setKeyPageParams("");
    }

    /**
     * 记录关键统计页
     */
    public void addKeyPageInfo(Context mContext, String mKeyPageName, String mKeyPageParams) {
        // Both name and params must be non-empty, so names and params are only ever added as a
        // pair.
        if (!TextUtils.isEmpty(mKeyPageName) && !TextUtils.isEmpty(mKeyPageParams)) {
            StatistPrefs prefs = StatistPrefs.getInstance(mContext);
            prefs.addKeyPageName(mKeyPageName);
            prefs.addKeyPageParams(mKeyPageParams);
        }
    }

    /**
     * 初始化应用打开时间
     */
    public void initStatistTime() {
        // resetSessionId measures elapsed time from this value. elapsedRealtime keeps counting
        // through deep sleep and ignores wall-clock changes.
        runtime = SystemClock.elapsedRealtime();
    }

    /**
     * 重置会话
     *
     * @param mContext
     */
    public void resetSessionId(Context mContext) {

        // Example: with runtime 100000 and now 140000, time is 40000 ms. Against a session timeout
        // of 30 s (30000 ms) that is over the limit, so a new start record and session follow.
        // runtime itself is not updated here.
        long when = SystemClock.elapsedRealtime();
        long time = when - runtime;

        // Both policy values are in seconds, which is why they are multiplied by 1000 below.
        long defaultTime = StatistPrefs.getInstance(mContext).getPolicy_defaultTime();

        long timeOut = StatistPrefs.getInstance(mContext).getPolicy_sessionTimeOut();
        if (!isResetting) {
            isResetting = true;

            if (time > timeOut * 1000) {
                startAPPstatic(mContext, Utils.getInstance().getSystemCurrentTime(mContext), "");
            }

            // 超过策略默认时间后重新拉取配置
            if (runtime != 0 && time > defaultTime * 1000) {
                String content = "lib 库中发起重新拉起配置请求";
                ConfigureEventBusManager.getInstance().post(content);
            }
        }
        isResetting = false;
    }

    /**
     * 获取唯一Id，不存在时创建
     */
    public String getJPID(Context mContext) {
        String jpid;
        // An empty stored value triggers one device-id lookup, which is saved so later calls
        // return the same id.
        jpid = ConfigPrefs.getInstance(mContext).getJPID();
        if (TextUtils.isEmpty(jpid)) {
            jpid = DeviceInfoUtil.getInstance().getDeviceId(mContext);
            ConfigPrefs.getInstance(mContext).setJPID(jpid);
        }
        return jpid;
    }

    /**
     * Wraps the server text as a string value under exposure_list instead of parsing it. Example:
     * [1,2] becomes {"exposure_list":"[1,2]"}, and null or empty becomes {}. A JSONException also
     * yields {}.
     */
    public String formatExposureJson(String server_jsonstr) {
        if (TextUtils.isEmpty(server_jsonstr)) {
            server_jsonstr = "{}";
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("exposure_list", server_jsonstr);
            } catch (JSONException e) {
                return "{}";
            }
            server_jsonstr = json.toString();
        }
        return server_jsonstr;
    }
}
