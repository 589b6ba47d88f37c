/*
 * Keeps the statistics session state: a session id persisted in StatistPrefs, an elapsed-realtime
 * stamp in runtime, and the reporting user id. initStatistTime sets the stamp. resetSessionId
 * later compares the time since that stamp with the policy timeouts to decide whether to start a
 * session through StatisticAgent.onBootup and whether to re-request settings. getSessionId builds
 * and stores an id when none exists.
 */
package com.pelvolin.ui.statist;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.AppContextHolder;
import com.base.http.utils.PelvolinJni;
import com.pelvolin.lib.Logger;
import com.pelvolin.ui.start.manager.ConfigureManager;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.DeviceInfoUtil;
import com.pelvolin.util.TimeUtil;
import com.pelvolin.util.Utils;

public class JPStatistical {
    public static final String TAG = JPStatistical.class.getSimpleName();
    private static JPStatistical statistical;
    private Context mContext;
    /**
     * Milliseconds from SystemClock.elapsedRealtime; 0 means initStatistTime has not run in this
     * process, which resetSessionId treats as the first session.
     */
    public static long runtime = 0;
    public static final int statistical_interface_startApp = 1;
    public static final int statistical_interface_page = 2;
    public static final int statistical_interface_action = 3;
    public static final int statistical_interface_exposure = 4;
    public static final int statistical_interface_lunbo = 5;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public JPStatistical() {
        mContext = AppContextHolder.getContext();
    }

    /**
     * Not synchronized; the first call creates the instance with the context from
     * AppContextHolder.
     */
    public static JPStatistical getInstance() {
        if (statistical == null) {
            statistical = new JPStatistical();
        }
        return statistical;
    }

    /**
     * The signature is the MD5 of the value with PelvolinJni.b() appended.
     */
    public String getSignData(String app_exposure) {
        String _app_exposure = app_exposure + PelvolinJni.b();
        return Utils.getInstance().toMd5(_app_exposure);
    }

    //设置session_id
    public String setSessionId() {

        String sessionId = "";
        String tick = ConfigPrefs.getInstance(mContext).getAppTicks();
        if (!TextUtils.isEmpty(tick)) {
            // Format is <ticks>_<app name param>_<current time>; without stored ticks the first
            // part is 0.
            sessionId = tick + "_" + Utils.getInstance().getAppNameParam(mContext) + "_" + TimeUtil.getInstance().getSystemCurrentTime();
        } else {
            sessionId = "0" + "_" + Utils.getInstance().getAppNameParam(mContext) + "_" + TimeUtil.getInstance().getSystemCurrentTime();
        }
        StatistPrefs.getInstance(mContext).saveSessionId(sessionId);
        Logger.log("", "Start new session: " + sessionId);
        return sessionId;
    }


    public String getSessionId() {
        String sessionId = StatistPrefs.getInstance(mContext).getSessionId();
        // An empty stored id creates and persists a new one through setSessionId.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = setSessionId();
        }
        return sessionId;
    }


    /**
     * 初始化时间
     */
    public void initStatistTime() {
        runtime = SystemClock.elapsedRealtime();
    }

    /**
     * True only while resetSessionId runs its checks, so a call that re-enters from within them
     * skips the work; it is cleared at the end of every call.
     */
    private boolean isResetting = false;

    /**
     * 判断是否需要重置SessionId 并重新进行初始化
     */
    public void resetSessionId() {


        //运行时间
        long runTime = (SystemClock.elapsedRealtime() - runtime);
        //默认时间
        long defaultTime = StatistPrefs.getInstance(mContext).getPolicy_defaultTime();
        //session_id失效时间
        long sessionTime = StatistPrefs.getInstance(mContext).getPolicy_sessionTimeOut();

        if (!isResetting) {
            isResetting = true;
            // Policy times are in seconds and runTime is in ms. With the default 30 s timeout,
            // 45000 ms since initStatistTime starts a new session. While runtime is still 0,
            // runTime is the whole time since boot, and this branch logs a first session instead
            // of clearing the source.
            if (runTime > sessionTime * 1000) {
                if (runtime != 0) {
                    Logger.log(TAG, "Reset session start!");
                    JPStatistParams.getInstance().setSource("");
                } else {
                    Logger.log(TAG, "First session start!");
                }

                StatisticAgent.onBootup();

            }
            // Settings are re-requested only after initStatistTime has run and more than
            // policy_defaultTime seconds have passed (600 by default, so 600000 ms).
            if (runtime != 0 && runTime > defaultTime * 1000) {
                ConfigureManager.requestSettingStartMgr();
            }
        }
        isResetting = false;
    }


    /**
     * 获取Juanpiid 如果没有 则使用设备ID 并保存在本地
     */
    public String getJPID(Context context) {
        String juanpiid = ConfigPrefs.getInstance(context).getJPID();
        // A stored "0" counts as missing, like an empty value. The device id fallback is saved, so
        // later calls return it directly.
        if (TextUtils.isEmpty(juanpiid) || "0".equals(juanpiid)) {
            juanpiid = DeviceInfoUtil.getInstance().getDeviceId(context);
            ConfigPrefs.getInstance(context).setJPID(juanpiid);
        }
        return juanpiid;
    }


    public static final String TRANSFER_NON = "0";
    public static final String TRANSFER_NOW = "1";
    public static final String TRANSFER_BATCH = "2";
}
