/*
 * Schedules local reminder notifications through AlarmManager and posts them when the alarms fire.
 * Each create method works out an absolute wall-clock time. The repeating variant moves a past
 * time to tomorrow; the others drop it. The method then makes sure the view type has a stored id
 * and arms an alarm whose PendingIntent broadcasts to MJpNotifiationReceiver with VIEW_TYPE,
 * TARGET_INTENT and SHOW_TIME extras. For ordinary types that receiver calls back into
 * showCustomMessageNotification. The per-view-type id kept in SharedPrefsHelper is shared state:
 * it is both the alarm's request code and the notification id, so rescheduling or cancelling a
 * type reaches the same alarm and notification. The intent builders return target intents carrying
 * the title and contentInfo extras the receiver reads.
 */
package com.pelvolin.util.notifiation;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.lib.Logger;
import com.pelvolin.lib.SharedPrefsHelper;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.TimeUtil;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class JpNotifiationManager {

    private static final String TAG = "JpNotifiationManager";

    /**
     * Read once, when the class is first initialized, so AppContextHolder must already hold a
     * context by then; every system service and resource lookup here goes through it.
     */
    private static Context mContext = AppContextHolder.getContext();
    /**
     * View types are used both as the SharedPrefsHelper key for the notification id and as the
     * routing key in MJpNotifiationReceiver. TYPE_START is matched there by prefix, so suffixed
     * variants share its handling.
     */
    public static final String TYPE_CLOCK = "TYPE_CLOCK";
    public static final String TYPE_LIVE = "TYPE_LIVE";
    public static final String TYPE_ORDER = "TYPE_ORDER";
    public static final String TYPE_SIGN = "TYPE_SIGN";
    public static final String TYPE_START = "TYPE_START";

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Fields are set on today's date; a time already passed today is moved to tomorrow. The alarm
     * then repeats every alarmShopByWeekTime ms.
     */
    public static void createTimeNotifiation(Intent targetIntent, long alarmShopByWeekTime, String viewType, int hourOfDay, int minute, int second) {
        Calendar c = Calendar.getInstance(Locale.getDefault());
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);//设置小时
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        c.set(Calendar.MILLISECOND, 0);
        // The check uses <=, so a time equal to now also moves a day ahead. For example, a call at
        // 21:00 with 20:30:00 schedules tomorrow 20:30:00, and later firings follow at the given
        // interval.
        if (c.getTimeInMillis() <= System.currentTimeMillis()) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        long scheduleMillis = c.getTimeInMillis();//截止的绝对时间

        // This must run before getCreateDelayIntent, because the PendingIntent request code is
        // read from the stored id and would otherwise be 0.
        saveNotifiationId(viewType);
        AlarmManager am = ((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));
        am.setRepeating(AlarmManager.RTC_WAKEUP, scheduleMillis, alarmShopByWeekTime
                , getCreateDelayIntent(scheduleMillis, targetIntent, viewType));

        Logger.debug(TAG, viewType + "设置循环指定时间通知栏成功，时间为" + scheduleMillis + "---" + hourOfDay + ":" + minute + ":" + second + " ---id= " + getNotifiationId(viewType));
    }

    /**
     * One-shot variant for today's clock time. Unlike the repeating overload, a time already
     * passed today is not moved to tomorrow; checkIsOverTime drops it and nothing is scheduled.
     */
    public static void createTimeNotifiation(Intent targetIntent, String viewType, int hourOfDay, int minute, int second) {
        Calendar c = Calendar.getInstance(Locale.getDefault());
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);//设置小时
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        c.set(Calendar.MILLISECOND, 0);
        long scheduleMillis = c.getTimeInMillis();//截止的绝对时间

        if (checkIsOverTime(scheduleMillis)) {
            return;
        }

        saveNotifiationId(viewType);
        AlarmManager am = ((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));
        am.set(AlarmManager.RTC_WAKEUP, scheduleMillis
                , getCreateDelayIntent(scheduleMillis, targetIntent, viewType));

        Logger.debug(TAG, viewType + "设置延时通知栏成功，时间为" + TimeUtil.getInstance().getTimeStr4(scheduleMillis) + " ---id= " + getNotifiationId(viewType));
    }

    public static void createLiveTimeNotification(Intent targetIntent, String viewType, String scheduleMillis) {
        try {
            // The string holds seconds, so "90" becomes 90000 ms. A null or non-numeric value
            // throws NumberFormatException, which the catch below swallows, so no alarm is armed.
            long showTime = Long.parseLong(scheduleMillis) * 1000;
            if (checkIsOverTime(showTime)) {
                return;
            }

            saveNotifiationId(viewType);
            AlarmManager am = ((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));
            am.set(AlarmManager.RTC_WAKEUP, showTime
                    , getCreateDelayIntent(showTime, targetIntent, viewType));

            Logger.debug(TAG, viewType + "设置直播通知栏成功，时间为" + TimeUtil.getInstance().getTimeStr4(showTime) + " ---id= " + getNotifiationId(viewType));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * scheduleMillis is already an absolute epoch time in milliseconds, so it is only checked
     * against now before arming.
     */
    public static void createEndTimeNotifiation(Intent targetIntent, String viewType, long scheduleMillis) {
        if (checkIsOverTime(scheduleMillis)) {
            return;
        }

        saveNotifiationId(viewType);
        AlarmManager am = ((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));
        am.set(AlarmManager.RTC_WAKEUP, scheduleMillis
                , getCreateDelayIntent(scheduleMillis, targetIntent, viewType));

        Logger.debug(TAG, viewType + "设置延时通知栏成功，时间为" + TimeUtil.getInstance().getTimeStr4(scheduleMillis) + " ---id= " + getNotifiationId(viewType));
    }


    public static void createDelayNotifiation(Intent createMessageTXIntent, String viewType, long countdownTime) {
        // countdownTime is relative to the current moment, so a negative countdown gives a past
        // alarmTime that the next check rejects.
        long alarmTime = System.currentTimeMillis() + countdownTime;

        if (checkIsOverTime(alarmTime)) {
            return;
        }
        saveNotifiationId(viewType);
        AlarmManager am = ((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));
        am.set(AlarmManager.RTC_WAKEUP, alarmTime, getCreateDelayIntent(alarmTime, createMessageTXIntent, viewType));

        Logger.debug(TAG, viewType + "设置延时通知栏成功，时间为" + TimeUtil.getInstance().getTimeStr4(alarmTime) + " ---id= " + getNotifiationId(viewType));
    }

    public static void removeDelayNotifiation(Intent createMessageTXIntent, String viewType) {
        ((android.app.AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE)).cancel(getCreateDelayIntent(0, createMessageTXIntent, viewType));
        // Also clears a notification of this type that has already been posted, since it shares
        // the same id.
        removeCustomNotifiation(viewType);
        Logger.debug(TAG, viewType + "取消延时通知栏成功");
    }

    /**
     * Builds the alarm's broadcast to MJpNotifiationReceiver. The request code is the view type's
     * id, and FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent. Because of
     * that, rescheduling a type through AlarmManager.set replaces its earlier alarm instead of
     * adding a second one.
     */
    private static PendingIntent getCreateDelayIntent(long alarmTime, Intent createMessageTXIntent, String viewType) {
        Intent intent = new Intent(mContext, MJpNotifiationReceiver.class);
        intent.putExtra("VIEW_TYPE", viewType);
        intent.putExtra("TARGET_INTENT", createMessageTXIntent);
        intent.putExtra("SHOW_TIME", alarmTime);
        return PendingIntent.getBroadcast(mContext, getNotifiationId(viewType), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Posts the notification, or nothing when the target intent is null. Tapping it launches
     * createMessageTXIntent through a PendingIntent keyed by the same view-type id.
     */
    public static void showCustomMessageNotification(String viewType, String title, String contentInfo, Intent createMessageTXIntent) {
        if (createMessageTXIntent != null) {
            // SHOW_TIME is the extra MJpNotifiationReceiver copied from the alarm broadcast into
            // the target intent.
            Logger.debug(TAG, "SHOW_TIME = " + createMessageTXIntent.getExtras().getLong("SHOW_TIME"));
            NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // The PendingIntent to launch our activity if the user selects this notification

            PendingIntent contentIntent = PendingIntent.getActivity(mContext,
                    getNotifiationId(viewType), createMessageTXIntent, PendingIntent.FLAG_UPDATE_CURRENT);


            Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.app_icon);
            Notification notification;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    mContext);

            // Auto-cancel removes the notification once it is tapped, and only the default sound
            // is requested.
            builder.setAutoCancel(true)
                    .setContentText(contentInfo)
                    .setTicker(title)
                    .setContentTitle(title)
                    .setContentIntent(contentIntent)
                    .setLargeIcon(bm)
                    .setDefaults(Notification.DEFAULT_SOUND);

            // From Lollipop on, the system renders small icons as alpha silhouettes, so a separate
            // alpha drawable is used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(R.drawable.app_icon_small_alpha);
            } else {
                builder.setSmallIcon(R.drawable.app_icon_small);
            }
            notification = builder.build();
            // Posting under the view type's id replaces any notification of the same type already
            // shown.
            mNotificationManager.notify(getNotifiationId(viewType), notification);
        }
    }

    public static void removeCustomNotifiation(String viewType) {
        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(getNotifiationId(viewType));

        Logger.debug(TAG, "取消通知栏成功");
    }

    /**
     * Only a time strictly before now counts as over; a time equal to the current millisecond
     * returns false.
     */
    public static boolean checkIsOverTime(long scheduleMillis) {
        if ((System.currentTimeMillis() - scheduleMillis) > 0) {
            Logger.debug(TAG, "已超过当前时间，不显示通知栏");
            return true;
        }
        return false;
    }

    /**
     * Assigns an id only on first use. nextInt(25000) gives 0 to 24999, and adding 1 yields 1 to
     * 25000, so 0 keeps meaning "no id stored" for getNotifiationId.
     */
    private static boolean saveNotifiationId(String viewType) {
        if (getNotifiationId(viewType) == 0) {
            SharedPrefsHelper.putInt(viewType, new Random().nextInt(25000) + 1);
            return true;
        }
        return false;
    }

    /**
     * Returns 0 when the view type has no stored id yet.
     */
    private static int getNotifiationId(String viewType) {
        int id = SharedPrefsHelper.getInt(viewType, 0);
        Logger.info("JpNotifiationManager", "id = " + id);
        return id;
    }

    public static long getShowShoppingBagNotifiationTime(long countdown) {
        // Five minutes before the countdown ends, for example 1800000 ms becomes 1500000 ms.
        return countdown - 60 * 5 * 1000;
    }

    public static long getOrderNotifiationTime(long unpayCountdown) {
        // Subtracts the configured pay-reminder lead time, read from ConfigPrefs on each call.
        return unpayCountdown - ConfigPrefs.getInstance(mContext).getOrderToPayTipTime();
    }

    public static long getStartNotifiationTime(long startTime) {
        // Ten minutes earlier, for example 3600000 ms becomes 3000000 ms.
        return startTime - 1000 * 60 * 10;
    }


    public static Intent getShoppingbagNotifiationIntent() {
        String title = mContext.getResources().getString(R.string.app_name);
        int tab_type = 6;
        String contentInfo = "5分钟后会清空购物车的商品，要及时结算哦";
        // The push target follows the "push:" + title + "=" + contentInfo form used by every
        // builder here. The title and contentInfo extras are what the receiver passes on to the
        // notification.
        Intent intent = ControllerUtil.createIntentOnPush("com.pelvolin.ui.shoppingcart.gui.JPNewShoppingBagActivity", "push:" + title + "=" + contentInfo);
        intent.putExtra("title", title);
        intent.putExtra("contentInfo", contentInfo);
        intent.putExtra("tab_type", tab_type);
        return intent;
    }

    public static Intent getSignNotifiationIntent() {

        String title = "【领积分，换好礼】";
        String contentInfo = "亲，今天签到了吗？";
        String targetUrl = "push:" + title + "=" + contentInfo;
        Intent intent = ControllerUtil.createIntentOnPush("com.pelvolin.ui.activitycenter.gui.JPSignActivity",
                targetUrl);
        intent.putExtra("title", title);
        intent.putExtra("contentInfo", contentInfo);
        return intent;
    }

    public static Intent getLiveNoticeIntent(String title, String contentInfo, String mTargetUrl) {
        // The stream id is taken from the target URL by ControllerUtil.getContent and passed to
        // the live activity as stream_id.
        String content = ControllerUtil.getContent(mTargetUrl);
        Intent mLiveIntent = Controller.createIntentForClassName("com.pelvolin.ui.Live.gui.JPLiveActivity");
        mLiveIntent.putExtra("stream_id", content);
        mLiveIntent.putExtra("title", title);
        mLiveIntent.putExtra("contentInfo", contentInfo);
        // Required because the intent is started from a notification rather than from an activity
        // context.
        mLiveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return mLiveIntent;
    }


    public static Intent getOpenClockNotificationIntent() {

        String title = mContext.getResources().getString(R.string.app_name);
        String contentInfo = "示例折扣新商品开售啦";
        String targetUrl = "push:" + title + "=" + contentInfo;
        Intent intent = ControllerUtil.createIntentOnPush("com.pelvolin.ui.goodslist.gui.main.NewMainActivity",
                targetUrl);
        intent.putExtra("title", title);
        intent.putExtra("contentInfo", contentInfo);
        return intent;
    }

    public static Intent getOrderNotifiation(String orderDetail) {

        int unPAYTime = ConfigPrefs.getInstance(mContext).getOrderToPayTipTime();
        // Integer division truncates, so 900000 ms gives 15 minutes, while anything under 60000 ms
        // gives 0 and switches to the wording without a number.
        int minute = unPAYTime / 1000 / 60;
        String title = mContext.getResources().getString(R.string.app_name);
        String contentInfo = minute + "分钟后会自动取消您尚未支付的订单，要及时付款哦";
        if (minute == 0) {
            contentInfo = "您尚未支付的订单即将自动取消，要及时付款哦";
        }

        String targetUrl = "push:" + title + "=" + contentInfo;
        Intent intent = ControllerUtil.createIntentOnPush("com.pelvolin.ui.order.gui.OrderDetailActivity",
                targetUrl);
        intent.putExtra("title", title);
        intent.putExtra("contentInfo", contentInfo);
        intent.putExtra("content", orderDetail);
        return intent;
    }

    public static Intent getStartNotifiation(String contentInfo) {

        String title = mContext.getResources().getString(R.string.app_name);
        String targetUrl = "push:" + title + "=" + contentInfo;
        Intent intent = ControllerUtil.createIntentOnPush("com.pelvolin.ui.favor.gui.JPFavorListActivity",
                targetUrl);
        intent.putExtra("title", title);
        // The default text replaces only the extra; targetUrl above is still built from the
        // original, possibly empty, contentInfo.
        intent.putExtra("contentInfo", TextUtils.isEmpty(contentInfo) ? "你收藏的商品即将开抢~" : contentInfo);
        return intent;
    }
}
