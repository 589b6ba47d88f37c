/*
 * Decides whether to show the daily sign-in reminder as a local notification, and schedules its
 * repeating alarm. refreshSignPush stores the intent that carries the title and text, then calls
 * CheckIsSignPush. CheckIsSignPush shows the reminder only when the notice switch is on, the last
 * sign-in falls on an earlier local day, the shared "sign" property is unset or also earlier, and
 * at least 85800000 ms have passed since the last reminder. After showing it, it records that time
 * in preferences.
 */
package com.pelvolin.ui.activitycenter.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.http.PreferenceUtils;
import com.base.notification.LocalNotificationScheduler;
import com.base.http.utils.AccountUtil;
import com.base.http.utils.PropertyConfig;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.common.util.JpNotificationIntent;

import java.util.TimeZone;

/**
 * 签到提醒
 */
public class SignPushManager {
    public static SignPushManager signManage;
    private Intent mIntent;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static SignPushManager getInstance() {
        if (signManage == null) {
            signManage = new SignPushManager();
        }
        return signManage;
    }

    /***
     * @return true 弹出通知(并更新) ，false 不弹出通知
     */
    public boolean CheckIsSignPush() {
        LogUtils.logDebug("》》", "》》---mIntent=" + mIntent);
        boolean Show = false;
        long currentTime = System.currentTimeMillis();
        // Until refreshSignPush has supplied an intent, nothing is shown. The intent's extras must
        // hold title and contentInfo.
        if (isSignPush() && mIntent != null) {
            if (checkIsShowed(currentTime)) {
                LogUtils.logVerbose("jiong", "-----true----->");
                LocalNotificationScheduler.showNotification("TYPE_SIGN", mIntent.getExtras().getString("title"), mIntent.getExtras().getString("contentInfo"), mIntent);
                Show = true;
                // Recorded only after showing, so checkIsShowed measures from the last reminder
                // actually displayed.
                PreferenceUtils.saveLong("LastTime", currentTime);
            }
        }
        return Show;
    }

    public void createSginNotification(int requestCode) {
        // 86400000 ms is 24 hours, so the alarm repeats daily under the TYPE_SIGN tag. requestCode
        // is passed through unchanged.
        LocalNotificationScheduler.scheduleDailyAlarm(JpNotificationIntent.getSignNotificationIntent(), 86400000L, "TYPE_SIGN", requestCode, 0, 0);
    }

    public boolean isSignPush() {
        boolean isSignNoticeOn = AccountUtil.isSignNoticeEnabled();
        boolean isSign = isFirstToday(UserPrefs.getInstance(AppEngine.getApplication()).getSignTime());
        LogUtils.logVerbose("jiong", "localNoti push=" + isSignNoticeOn + ", sign=" + isSign + ", share_sign=" + getShareSignState());
        if (isSignNoticeOn && isSign && !getShareSignState()) {
            LogUtils.logVerbose("jiong", "localNoti sign success");
            return true;
        }
        LogUtils.logVerbose("jiong", "localNoti sign failed");
        return false;
    }

    private boolean checkIsShowed(long curretTime) {
        LogUtils.logDebug("lung", "last = " + PreferenceUtils.getLong("LastTime") + "---curretTime =" + curretTime);
        // 85800000 ms is 23 h 50 min, ten minutes short of a day, so a reminder that fires a
        // little earlier than the day before still passes.
        return (curretTime - PreferenceUtils.getLong("LastTime") >= 85800000) ? true : false;
    }

    private boolean getShareSignState() {
        String strTime = PropertyConfig.getInstance().getProperties().getProperty("sign");
        LogUtils.logVerbose("jiong", "localNoti sign_time=" + strTime);
        long timeLong = 0;
        if (!TextUtils.isEmpty(strTime)) {
            try {
                timeLong = Long.parseLong(strTime);
            } catch (NumberFormatException e) {
            }
        }
        // True only for a nonzero timestamp whose local day is not earlier than today. Empty or
        // non-numeric text leaves 0 and gives false.
        return (timeLong != 0 && !isFirstToday(timeLong)) ? true : false;
    }

    public void refreshSignPush(Intent extraIntent) {
        mIntent = extraIntent;
        CheckIsSignPush();
    }

    /**
     * 上次签到时间是否在今天过去的时间内（跨时区问题不管）
     */
    private boolean isFirstToday(long time) {
        // 因为上次签到时间是GMT时间,需要转本地时间
        long tzTime = time + TimeZone.getDefault().getRawOffset();
        // getRawOffset ignores daylight saving. Example: 72000000 ms (20:00 GMT on day 0) plus a
        // +8 h offset of 28800000 gives 100800000, and integer division by 86400000 yields local
        // day 1.
        long preDay = tzTime / 1000 / 3600 / 24;// 上次签到日
        long now = System.currentTimeMillis();
        long nowtzTime = now + TimeZone.getDefault().getRawOffset();
        long nowDay = nowtzTime / 1000 / 3600 / 24;// 当前日
        LogUtils.logVerbose("jiong", "preDay =" + preDay + ", nowDay = " + nowDay);
        // Strictly greater, so a time later today or on a future day gives false.
        return (nowDay > preDay);
    }


    public void setSignNotice(boolean isSet) {
        AccountUtil.setSignNotice(isSet);
    }
}
