/*
 * Turns alarm intents into local notifications, choosing the kind by the int extra "tag". 0 posts
 * a favorite reminder, but only for the logged-in user who set it. 1 posts a wake-up notification
 * whose target comes from the parsed link, and 2 posts a check-in reminder when the check-in
 * checks pass. Both start callbacks lead into handleCommand, which reads the extras and hands the
 * finished notification to NotificationUtil. The check-in decision combines a preference flag, the
 * stored check-in time and a shared properties value read by getShareSignState.
 */
package com.pelvolin.notification;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.pelvolin.ui.JPAPP;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.JPLog;
import com.pelvolin.aftersales.common.util.JPURLParams;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.NotificationUtil;
import com.pelvolin.util.PropertiesUtil;
import com.pelvolin.util.UserUtil;

import java.util.Map;

public class JPNotiService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is only ever started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // handleCommand is called here for the legacy start path.
        handleCommand(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // super.onStartCommand is not called, and its default would forward to onStart, so each
        // start reaches handleCommand once.
        handleCommand(intent, startId);
        // START_STICKY lets the system restart the service with a null intent, which handleCommand
        // ignores through its null check.
        return START_STICKY;
    }

    private void handleCommand(Intent intent, int startId) {
        if (intent != null) {
            Context context = getApplicationContext();
            String mTitle = "九块邮";
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Runs for every intent that has extras, whatever the tag.
                UserUtil.getInstance().prepareData(context);
                // getInt returns 0 when "tag" is absent, so an intent without a tag is handled as
                // a favorite reminder.
                int tag = extras.getInt("tag");
                if (tag == 0) {
                    // 收藏闹铃
                    String content = extras.getString("content");
                    // 创建通知所属的user
                    String s_uid = extras.getString("s_uid");
                    // A missing or empty content falls back to the fixed reminder text.
                    if (TextUtils.isEmpty(content)) {
                        content = "你收藏的商品即将开抢~";
                    }

                    JPLog.e("", "localNoti setUser=" + s_uid + ", currentUser=" + JPAPP.uid);
                    // 判断通知的所属user是否存在且等于currentUser
                    if (JPAPP.isLogin && !TextUtils.isEmpty(s_uid)
                            && s_uid.equals(JPAPP.uid)) {
                        JPLog.e("", "localNoti noti success!");
                        // Reached only when someone is logged in and the alarm's stored uid equals
                        // JPAPP.uid; alarms set under another account are only logged.
                        NotificationUtil.getInstance().setFavorNoti(context,
                                mTitle, content);
                    } else {
                        JPLog.e("", "localNoti noti failed!");
                    }

                } else if (tag == 1) {
                    // 唤醒通知
                    String title = String.valueOf(mTitle);
                    String content = extras.getString("content");
                    String link = extras.getString("link");
                    String type = "";
                    String webcontent = "";
                    // Without a link, type and webcontent stay empty strings and the notification
                    // is still posted.
                    if (!TextUtils.isEmpty(link)) {
                        Map<String, String> keyMaps = JPURLParams.getInstance()
                                .URLNotiRequest(link);
                        // Only non-empty values override the defaults; for example, a link whose
                        // params hold type "3" and no content gives type "3" and an empty
                        // webcontent.
                        if (keyMaps.containsKey("type")
                                && !TextUtils.isEmpty(keyMaps.get("type"))) {
                            type = keyMaps.get("type");
                        }
                        if (keyMaps.containsKey("content")
                                && !TextUtils.isEmpty(keyMaps.get("content"))) {
                            webcontent = keyMaps.get("content");
                        }
                        JPLog.e("", "wakeup noti success!, type=" + type);

                        NotificationUtil.getInstance().setCommonNoti(context,
                                type, webcontent, title, content);

                    } else {
                        JPLog.e("", "wakeup noti success! but type is unkown");

                        NotificationUtil.getInstance().setCommonNoti(context,
                                type, webcontent, title, content);

                    }

                } else if (tag == 2) {
                    // 签到
                    if (isSignPush(context)) {

                        // Posted only when isSignPush allows it.
                        NotificationUtil.getInstance().setSignNoti(context);

                    }
                }

            }
        }

    }

    /**
     * 签到推送
     */
    private boolean isSignPush(Context context) {
        JPApiPrefs sPrefs = JPApiPrefs.getInstance(context);
        boolean sign_state = false;
        // 是否开启签到推送
        boolean isPush = sPrefs.isSignNotice();
        // 当日签到状态
        boolean sign = JPUtils.getInstance().isFirstToday(
                sPrefs.getSignInTime());

        // The log line calls getShareSignState itself, so the properties value is read twice per
        // check.
        JPLog.e("", "localNoti push=" + isPush
                + ", sign=" + sign + ", share_sign="
                + getShareSignState());

        // All three must agree: push enabled, isFirstToday true for the stored check-in time, and
        // getShareSignState false; any other mix returns false.
        if (isPush && sign && !getShareSignState()) {
            sign_state = true;
            JPLog.e("", "localNoti sign success");
        } else {
            sign_state = false;
            JPLog.e("", "localNoti sign failed");
        }
        return sign_state;
    }

    /**
     * 是否其它客户端已签到
     */
    private boolean getShareSignState() {
        boolean sign_state = false;
        String sign_time = PropertiesUtil.getInstance().getProperties()
                .getProperty("sign");
        JPLog.e("", "localNoti sign_time=" + sign_time);
        long sign = 0;
        // An empty or unparsable "sign" property leaves sign at 0, which makes the method return
        // false.
        if (!TextUtils.isEmpty(sign_time)) {
            try {
                sign = Long.parseLong(sign_time);
            } catch (NumberFormatException e) {
                sign = 0;
            }
        }

        // With a non-zero time, the result is the inverse of isFirstToday, so it is true only when
        // isFirstToday reports false for that time.
        if (sign != 0) {
            boolean isToday = JPUtils.getInstance().isFirstToday(sign);
            sign_state = !isToday;
        }

        return sign_state;
    }

}
