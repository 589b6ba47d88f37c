/*
 * Records the outcome of a third-party login as one custom statistics event. A doXXStatistic call
 * stores a login type from 1 to 6 and a start time in the shared instance. doLoginSuccess or
 * doLoginFailure then stamps the end time, picks the event name from that type and sends start,
 * end, username and result. It then resets the type to 0. While the type is 0, meaning no
 * third-party start is pending or it was already reported, both outcome methods only log and send
 * nothing. Each start therefore yields at most one event.
 */
package com.pelvolin.ui.statist;

import android.content.Context;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;

/**
 * 登陆数据统计；
 * 调用顺序：
 * 1.setUsername（普通登录时）
 * 2.doXXStatistic（UI层跳转时调用对应联登）
 * 3.doLoginSuccess/doLoginFailure
 */
public class LoginStatistic {

    /**
     * Created on first use and then reused, so the type and start time set when one screen starts
     * a login are seen by the outcome call made later from another.
     */
    private static LoginStatistic instance;

    private static final String TAG = LoginStatistic.class.getSimpleName();
    private Context mContext = AppEngine.getApplication();

    /**
     * 0 means no pending third-party login, and both outcome methods return early on it; any other
     * value selects the event name.
     */
    private int type = 0;//无登联登价值的情况，如站内登陆等；1-QQ;2-微信，3-微博，4-淘宝，5-小米，6-华为；
    private String starttime;
    private String endtime;
    /**
     * The value given through setUsername is replaced before any send: success reads the stored
     * username from preferences and failure clears it.
     */
    private String username = "";//普通登录的时,需要为username赋值；
    /**
     * Sent as a string, "1" on success and "0" on failure.
     */
    private String result = "0";//0-失败，1-成功；

    public static LoginStatistic getInstance() {
        if (instance == null) {
            instance = new LoginStatistic();
        }
        return instance;
    }

    /**
     * 普通 登录
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public void doQQStatistic() {
        type = 1;
        // Calling another doXXStatistic before an outcome overwrites the type and start time, so
        // only the latest attempt is reported.
        starttime = TimeUtil.getCurrentTimeString();
        LogUtils.logDebug(TAG, "QQ联登开始...");
    }

    public void doWXStatistic() {
        type = 2;
        starttime = TimeUtil.getCurrentTimeString();
        LogUtils.logDebug(TAG, "微信联登开始...");
    }

    public void doWeiboStatistic() {
        type = 3;
        starttime = TimeUtil.getCurrentTimeString();
        LogUtils.logDebug(TAG, "微博联登开始...");
    }

    public void doTaobaoStatistic() {
        type = 4;
        starttime = TimeUtil.getCurrentTimeString();
        LogUtils.logDebug(TAG, "淘宝联登开始...");
    }

    public void doXiaoMiStatistic() {
        type = 5;
        starttime = TimeUtil.getCurrentTimeString();
        LogUtils.logDebug(TAG, "小米联登开始...");

    }

    public void doHuaweiStatistic() {
        type = 6;
        starttime = TimeUtil.getCurrentTimeString();
        LogUtils.logDebug(TAG, "华为联登开始...");
    }

    public void doLoginSuccess() {
        // Plain logins never set a type, so they reach here with 0 and are skipped.
        if (type == 0) {
            LogUtils.logDebug(TAG, "登录成功，非联登过程...");
            return;
        }
        result = "1";
        endtime = TimeUtil.getCurrentTimeString();
        // Read after success so the event carries the account that is now logged in.
        username = UserPrefs.getInstance(mContext).getUsername();
        String event_name = "";
        if (1 == type) {
            event_name = "click_login_third_qq";
            LogUtils.logDebug(TAG, "QQ联登成功");
        } else if (2 == type) {
            event_name = "click_login_third_weixin";
            LogUtils.logDebug(TAG, "微信联登成功");
        } else if (3 == type) {
            event_name = "click_login_third_weibo";
            LogUtils.logDebug(TAG, "微博联登成功");
        } else if (4 == type) {
            event_name = "click_login_third_taobao";
            LogUtils.logDebug(TAG, "淘宝联登成功");
        } else if (5 == type) {
            event_name = "click_login_third_mi";
            LogUtils.logDebug(TAG, "小米联登成功");
        } else if (6 == type) {

            event_name = "click_login_third_huawei";
            LogUtils.logDebug(TAG, "华为联登成功");
        }
        //自定义事件
        StatistFacade.sendEvent(event_name, starttime, endtime, username, result, "", "");
        // Resetting makes a second success or failure call for the same attempt a no-op instead of
        // a duplicate event.
        type = 0;
    }

    public void doLoginFailure() {
        if (type == 0) {
            LogUtils.logDebug(TAG, "登录失败，非联登过程...");
            return;
        }
        result = "0";
        endtime = TimeUtil.getCurrentTimeString();
        // A failed attempt is reported with an empty username and result "0".
        username = "";
        String event_name = "";
        if (1 == type) {
            event_name = "click_login_third_qq";
            LogUtils.logDebug(TAG, "QQ联登失败");
        } else if (2 == type) {
            event_name = "click_login_third_weixin";
            LogUtils.logDebug(TAG, "微信联登失败");
        } else if (3 == type) {
            event_name = "click_login_third_weibo";
            LogUtils.logDebug(TAG, "微博联登失败");
        } else if (4 == type) {
            event_name = "click_login_third_taobao";
            LogUtils.logDebug(TAG, "淘宝联登失败");
        } else if (5 == type) {
            event_name = "click_login_third_mi";
            LogUtils.logDebug(TAG, "小米联登失败");
        } else if (6 == type) {
            event_name = "click_login_third_huawei";
            LogUtils.logDebug(TAG, "华为联登失败");
        }
        //自定义事件
        StatistFacade.sendEvent(event_name, starttime, endtime, username, result, "", "");
        // Reset here too, so a later plain login outcome is not reported against this attempt.
        type = 0;
    }
}
