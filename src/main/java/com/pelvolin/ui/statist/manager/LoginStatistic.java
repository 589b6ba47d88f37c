/*
 * Tracks one third-party login attempt at a time and reports its outcome as a statistics event. A
 * do...Statistic call records the start time and a provider code in type, from 1 to 6. The next
 * doLoginSuccess or doLoginFailure takes the end time and picks the event name from that code. It
 * sends start, end, user name and result through StatisticAgent.onEvent, then resets type to 0. An
 * outcome call with type 0 only logs, so ordinary logins send nothing.
 */
package com.pelvolin.ui.statist.manager;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.lib.Logger;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.TimeUtil;
import com.pelvolin.util.UserPrefs;

/**
 * 联登数据统计
 */
public class LoginStatistic {

    private static final String TAG = LoginStatistic.class.getSimpleName();

    private static LoginStatistic instance;
    private Context mContext;

    /**
     * starttime and endtime hold whatever string TimeUtil returns; they are only passed through to
     * the event and never compared.
     */
    private String starttime;
    private String endtime;
    private String username;
    private String result;
    /**
     * 0 means no third-party login is in progress; 1 to 6 are set by the six start methods below,
     * in the order they appear.
     */
    private int type;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public LoginStatistic() {
        mContext = AppContextHolder.getContext();

        type = 0;
        username = "";
        result = "0";
    }

    public static LoginStatistic getInstance() {
        if (instance == null) {
            instance = new LoginStatistic();
        }
        return instance;
    }

    public void setUsername(String username){
        this.username = username;
    }

    /**
     * Calling another start method before an outcome overwrites type and starttime, so only the
     * latest attempt is reported.
     */
    public void doQQStatistic() {
        type = 1;
        starttime = TimeUtil.getInstance().getSystemCurrentTime();
        Logger.info(TAG, "QQ联登开始...");
    }

    public void doWXStatistic() {
        type = 2;
        starttime = TimeUtil.getInstance().getSystemCurrentTime();
        Logger.info(TAG, "微信联登开始...");
    }

    public void doWeiboStatistic() {
        type = 3;
        starttime = TimeUtil.getInstance().getSystemCurrentTime();
        Logger.info(TAG, "微博联登开始...");
    }

    public void doTaobaoStatistic() {
        type = 4;
        starttime = TimeUtil.getInstance().getSystemCurrentTime();
        Logger.info(TAG, "淘宝联登开始...");
    }

    public void doXiaoMiStatistic() {
        type = 5;
        starttime = TimeUtil.getInstance().getSystemCurrentTime();
        Logger.info(TAG, "小米联登开始...");
    }

    public void doHuaweiStatistic() {
        type = 6;
        starttime = TimeUtil.getInstance().getSystemCurrentTime();
        Logger.info(TAG, "华为联登开始...");
    }

    /**
     * On success, result becomes "1" and username is read from UserPrefs, so any value given to
     * setUsername is replaced before sending. Example: type 2 sends the same event name that
     * doLoginFailure would send for type 2, so only the result field tells the two apart.
     */
    public void doLoginSuccess() {
        if (type == 0) {
            Logger.info(TAG, "登录成功，非联登过程...");
        } else {
            result = "1";
            endtime = TimeUtil.getInstance().getSystemCurrentTime();
            username = UserPrefs.getInstance(mContext).getUserName();

            String eventName = "";
            if (1 == type) {
                eventName = "click_login_third_qq";
                Logger.info(TAG, "QQ联登成功");
            } else if (2 == type) {
                eventName = "click_login_third_weixin";
                Logger.info(TAG, "微信联登成功");
            } else if (3 == type) {
                eventName = "click_login_third_weibo";
                Logger.info(TAG, "微博联登成功");
            } else if (4 == type){
                eventName = "click_login_third_taobao";
                Logger.info(TAG, "淘宝联登成功");
            } else if (5 == type){
                eventName = "click_login_third_mi";
                Logger.info(TAG, "小米联登成功");
            } else if (6 == type){
                eventName = "click_login_third_huawei";
                Logger.info(TAG, "华为联登成功");
            }

            StatisticAgent.onEvent(eventName,
                    starttime, endtime, username, result, "", "");

            // Resetting to 0 means a repeated outcome call without a new start only logs and does
            // not send a second event.
            type = 0;
        }
    }

    public void doLoginFailure() {
        if (type == 0) {
            Logger.info(TAG, "登录失败，非联登过程...");
        } else {
            // Failure sends result "0" with an empty user name, whatever was set before.
            result = "0";
            endtime = TimeUtil.getInstance().getSystemCurrentTime();
            username = "";

            String eventName = "";
            if (1 == type) {
                eventName = "click_login_third_qq";
                Logger.info(TAG, "QQ联登失败");
            } else if (2 == type) {
                eventName = "click_login_third_weixin";
                Logger.info(TAG, "微信联登失败");
            } else if (3 == type) {
                eventName = "click_login_third_weibo";
                Logger.info(TAG, "微博联登失败");
            } else if (4 == type){
                eventName = "click_login_third_taobao";
                Logger.info(TAG, "淘宝联登失败");
            } else if (5 == type){
                eventName = "click_login_third_mi";
                Logger.info(TAG, "小米联登失败");
            } else if (6 == type){
                eventName = "click_login_third_huawei";
                Logger.info(TAG, "华为联登失败");
            }

            StatisticAgent.onEvent(eventName,
                    starttime, endtime, username, result, "", "");

            type = 0;
        }
    }
}
