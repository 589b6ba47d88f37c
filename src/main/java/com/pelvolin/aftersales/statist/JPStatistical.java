/*
 * Tracks the app's start time and decides, when resetSessionId is called, whether a new bootup
 * record is produced and whether a configuration reload event is posted. Both thresholds come from
 * StatistPrefs in seconds and are compared with elapsed-real-time milliseconds. getJPID returns a
 * cached device identifier, generating and persisting it on first use.
 */
package com.pelvolin.aftersales.statist;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pelvolin.aftersales.common.manager.ConfigureEventBusManager;
import com.pelvolin.aftersales.common.util.ConfigPrefs;
import com.pelvolin.aftersales.common.util.DeviceInfoUtil;
import com.pelvolin.aftersales.statist.manager.JPStatistParams;
import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.lib.Logger;

public class JPStatistical {

    public static final String TAG = JPStatistical.class.getSimpleName();

    private static JPStatistical statistical;
    //不传送
    public static final String TRANSFER_NON = "0";
    //立即传送
    public static final String TRANSFER_NOW = "1";
    //批量传送
    public static final String TRANSFER_BATCH = "2";


    /**
     * Interface type codes for startup, page, action, exposure and carousel records.
     */
    public static final int statistical_interface_page = 2;
    public static final int statistical_interface_action = 3;
    public static final int statistical_interface_exposure = 4;
    public static final int statistical_interface_lunbo = 5;
    public static final int statistical_interface_startApp = 1;

    private Context mContext;
    /**
     * Set by initStatistTime; 0 means it was never set, and resetSessionId does not update it.
     */
    public static long runtime = 0;


    private boolean isResetting = false;


    public JPStatistical() {
        mContext = AppContextHolder.getContext();
    }

    public static JPStatistical getInstance() {
        if (statistical == null) {
            statistical = new JPStatistical();
        }
        return statistical;
    }

    public void initStatistTime() {

        //进入APP记录当前平台启动的时间
        runtime = SystemClock.elapsedRealtime();
    }

    /**
     * 重启sessionid
     */
    public void resetSessionId() {
        long mTime = SystemClock.elapsedRealtime();
        // With runtime still 0, diff is the whole time since boot.
        long diff = mTime - runtime;

        long defaultTime = StatistPrefs.getInstance(mContext).getPolicy_defaultTime();
        long interval = StatistPrefs.getInstance(mContext).getPolicy_sessionTimeOut();
        if (!isResetting) {
            isResetting = true;
            // Seconds are converted to milliseconds; with the default 30 s timeout, a gap above
            // 30000 ms starts a session and clears the source.
            if (diff > interval * 1000) {
                if (runtime == 0) {
                    //首次启动APP
                    Logger.info(TAG, "First session start!");
                } else {
                    Logger.info(TAG, "Reset session start!");
                    JPStatistParams.getInstance().setSource("");
                }
                //产生启动APP的统计记录
                StatisticAgent.onBootup();
            }
            // With the default of 600 s, the reload event is posted once more than 600000 ms have
            // passed since initStatistTime.
            if (runtime != 0 && diff > defaultTime * 1000) {
                // 发出重新拉起配置的事件
                ConfigureEventBusManager.getInstance().post("lib 库中发起重新拉起配置请求");
            }
        }
        isResetting = false;
    }


    /**
     * 获取 设备唯一 标识
     *
     * @return
     */
    public String getJPID(Context mContext) {
        String jpid = ConfigPrefs.getInstance(mContext).getJPID();
        // An empty or "0" stored value counts as missing and is replaced by the device id, which
        // is then saved.
        if (TextUtils.isEmpty(jpid) || "0".equals(jpid)) {
            jpid = DeviceInfoUtil.getInstance().getDeviceId(mContext);
            ConfigPrefs.getInstance(mContext).setJPID(jpid);
        }
        return jpid;
    }

}
