/*
 * Schedules and cancels the AlarmManager alarms that drive local notifications, putting a "tag"
 * extra into each intent so the handler can tell them apart. Tag 0 marks a favorite reminder and
 * tag 2 the daily check-in reminder, both sent as broadcasts to JPNotiReceiver. Tag 1 marks a
 * wake-up notification, which is started directly on JPNotiService. Each alarm is identified by
 * its PendingIntent request code and target, so cancelling needs the same code and class used when
 * setting. Favorite times are in seconds, wake-up times in milliseconds.
 */
package com.pelvolin.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvolin.bean.NotiListBean;
import com.pelvolin.db.JPDBManager;
import com.pelvolin.util.JPLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 本地通知
 */
public class JPNotification {

    private static JPNotification notification;

    /**
     * Creates a new object on every call and stores it in the static field; the class holds no
     * instance state, so no data is shared between callers.
     */
    public static JPNotification getInstance() {
        notification = new JPNotification();
        return notification;
    }


    /**
     * 设置某个时间点通知
     *
     * @param mContext
     * @param add
     * @param bean
     */
    public void setNotification(Context mContext, boolean add, NotiListBean bean) {
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mContext, JPNotiReceiver.class);

        Bundle bundle = new Bundle();
        bundle.putInt("tag", 0);
        bundle.putString("s_uid", bean.uid);// 收藏通知的user
        bundle.putString("content", bean.content);
        long starttime = bean.datetime;
        //闹钟开始的时间，主要做request code的记录，来设定各个闹钟
        bundle.putLong("starttime", starttime);
        intent.putExtras(bundle);
        // PendingIntents are matched by request code and intent, not extras, so every favorite
        // with the same start time shares one; FLAG_UPDATE_CURRENT overwrites its extras with the
        // latest bean's uid and content.
        PendingIntent pi = PendingIntent.getBroadcast(mContext, (int) starttime, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (add) {
            Calendar c = Calendar.getInstance();
            // starttime is in seconds and the alarm fires ten minutes early: starttime 1000 gives
            // (1000 - 600) * 1000 = 400000 ms.
            c.setTimeInMillis((starttime - 10 * 60) * 1000);
            am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
            JPLog.i("", "localNoti set success in " + starttime + " by " + bean.uid);
        } else {
            JPDBManager manager = new JPDBManager(mContext);
            int count = manager.getNotiCountByStartTime(starttime, bean.uid);
            JPLog.i("", "localNoti count:" + count + " in " + starttime + " by " + bean.uid);
            // The shared alarm is cancelled only when no saved notification remains for this start
            // time and uid, so other favorites at that time keep it.
            if (count == 0) {
                am.cancel(pi);
                JPLog.i("", "localNoti cancel success in " + starttime);
            }
        }

    }

    /**
     * @param mContext 设置签到提醒定时器
     */
    public void setSignNotification(Context mContext) {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // Targets 19:00 today, or 19:00 tomorrow if that time has already passed, then repeats
        // every 86,400,000 ms (24 h).
        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        //设置通知开启时间
        calendar.setTimeInMillis(System.currentTimeMillis());
        //每日19点提醒
        calendar.set(Calendar.HOUR_OF_DAY, 19);
        // Zeroing minutes, seconds and milliseconds puts the trigger exactly at 19:00:00.000.
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        //发送通知广播
        Intent notifyIntent = new Intent(mContext, JPNotiReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putInt("tag", 2);
        notifyIntent.putExtras(bundle);
        //FLAG_UPDATE_CURRENT有更新作用 FLAG_CANCEL_CURRENT取消重新生成
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // From API 19 on, setRepeating is inexact, so delivery may drift from 19:00.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 86400000, pendingIntent);


    }


    /**
     * 设置唤醒通知闹铃
     */
    public void setWakeUpNotification(Context mContext, boolean need, String content, String link, int id, long wakeuptime) {
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mContext, JPNotiService.class);

        Bundle bundle = new Bundle();
        bundle.putInt("tag", 1);
        bundle.putString("content", content);
        bundle.putString("link", link);
        intent.putExtras(bundle);
        // id is the request code, so a later cancel must pass the same id to match this alarm.
        PendingIntent pi = PendingIntent.getService(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (need) {
            // In both branches the formatted date is used only for logging.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            String strDate = simpleDateFormat.format(new Date(
                    wakeuptime));
            JPLog.i("", "set WakeUp time=" + strDate);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(wakeuptime);
            // wakeuptime is epoch milliseconds, and this is a one-shot alarm.
            am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            String strDate = simpleDateFormat.format(new Date(
                    wakeuptime));
            JPLog.i("", "cancel WakeUp time=" + strDate);
            am.cancel(pi);
        }

    }

}
