/*
 * Keeps the statistics session: its id, its start time and the checks made when the app comes
 * back. The session id lives in PolicyStore and is created lazily from the user id, product name
 * and current time. recordStartTime and checkSessionTimeout share the static startTime. The check
 * compares the elapsed time against the policy limits and, when one is exceeded, starts a session
 * through StatistFacade or posts EventBus events. The device id is also resolved here through
 * AppConfig and DeviceInfo.
 */
package com.base.ib.statist;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.PreferenceUtils;
import com.base.http.utils.AppConfig;
import com.base.http.utils.DeviceInfo;
import com.base.http.utils.PelvolinJni;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.TimeUtil;

import org.simple.eventbus.EventBus;

/**
 * 会话管理
 *
 */
public class SessionManager {

    public static final String TAG = SessionManager.class.getSimpleName();

    private static SessionManager instance;

    /**
     * Read from AppEngine once, when the singleton is created.
     */
    private Context context = AppEngine.getApplication();

    /**
     * Milliseconds from elapsedRealtime, and 0 until recordStartTime runs. checkSessionTimeout
     * only reads this value, so recordStartTime must be called to restart the measured duration.
     */
    public static long startTime = 0;//会话开始时间

    private boolean inProgress = false;//检查会话过期同步方法标志


    /**
     * No lock guards creation.
     */
    public static SessionManager getInstance() {
        if (null == instance) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * 校验字符串生成
     */
    public String signData(String data){

        // The token is the MD5 of data followed by PelvolinJni.b(), so equal input gives an equal
        // token.
        String token = MiscUtils.md5(data+ PelvolinJni.b());
        return token;

    }

    /**
     * 创建会话Id
     */
    public String createSession(){
        String sessionId;
        String uid = AppConfig.getInstance(context).getUserId();
        if (!TextUtils.isEmpty(uid)) {
            // User id 42 gives 42_<product>_<time>; with no user id the prefix is 0.
            sessionId = uid+ "_" + MiscUtils.getProductName() + "_" + TimeUtil.getCurrentTimeString();
        } else {
            sessionId = "0" + "_" + MiscUtils.getProductName() + "_" + TimeUtil.getCurrentTimeString();
        }
        PolicyStore.getInstance(context).setSessionId(sessionId);
        LogUtils.logVerbose("","Start new session: "+sessionId);
        return sessionId;
    }

    public String getSessionId(){
        // An empty stored id causes a new session to be created and saved.
        String sessionId= PolicyStore.getInstance(context).getSessionId();
        if (TextUtils.isEmpty(sessionId)){
            sessionId=createSession();
        }
        return sessionId;
    }

    /**
     * 记录启动时间
     */
    public void recordStartTime(){
        startTime= SystemClock.elapsedRealtime();
    }

    /**
     * 检测会话是否超时
     */
    public void checkSessionTimeout(){
        // elapsedRealtime keeps counting while the device sleeps, so time asleep counts toward the
        // timeout.
        long cur = SystemClock.elapsedRealtime();
        long duration=cur - startTime;
        long defaultTimes=PolicyStore.getInstance(context).getDefaultTime();
        long timeOutTime = PolicyStore.getInstance(context).getSessionTimeOut();
        // time_interval is in hours and defaults to 0, which turns off the pull; a value of 2
        // becomes 60*2*60*1000 = 7,200,000 ms.
        long intervalTime = PreferenceUtils.getIntWithDefault("time_interval", 0);
        if (!inProgress){
            inProgress=true;
            // A timeout of 30 means 30000 ms. While startTime is still 0, the duration is the
            // whole uptime, so the first check normally takes the first-start branch and also
            // sends device info.
            if (duration > timeOutTime * 1000L){
                if (startTime != 0) {
                    LogUtils.logVerbose(TAG, "Reset session start!");
                    PageTrackManager.getInstance().resetPage("");
                    StatistFacade.startSession();
                }else {
                    LogUtils.logVerbose(TAG, "First session start!");
                    StatistFacade.startSession();
                    StatistFacade.sendSessionInfo();
                }
            }

            // Config sync needs a recorded start and more than defaultTime seconds elapsed (600 s
            // by default, or 600000 ms).
            if(startTime != 0 && duration > defaultTimes * 1000L){
                EventBus.getDefault().post(new MapBean(),"config_sync");
            }

            // intervalTime 以小时计
            if (startTime != 0 && intervalTime > 0 && duration > 60L * intervalTime * 60L * 1000L) {
                // 拉取浮层广告数据
                EventBus.getDefault().post("","float_ad_pull");
            }

        }
        inProgress=false;
    }

    public String getDeviceId(){
        String deviceId = AppConfig.getInstance(AppEngine.getApplication()).getStoredDeviceId();
        // An empty id, "0" or the one fixed value listed is replaced by a fresh id from
        // DeviceInfo, which is then stored so later calls return it.
        if(TextUtils.isEmpty(deviceId) || "0".equals(deviceId) || "00000000-0000-0030-9c1c-963000000030".equals(deviceId)) {
            deviceId = DeviceInfo.getInstance().getUniqueId();
            AppConfig.getInstance(AppEngine.getApplication()).saveDeviceId(deviceId);
        }
        return deviceId;
    }

    public String getCachedDeviceId(){
        // Returns the stored id unchanged, without the replacement that getDeviceId does; it may
        // be empty.
        String storedDeviceId = AppConfig.getInstance(AppEngine.getApplication()).getStoredDeviceId();
        return storedDeviceId;
    }

}
