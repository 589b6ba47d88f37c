/*
 * Shows the toast after a favourite tap, logs tap statistics, and schedules or cancels local start
 * reminders. Reminders are keyed by start time in seconds. A count per start time, kept in the
 * CacheManager2 map "favor", records how many favourites share that reminder: adding raises it,
 * and cancelling lowers it, removing the alarm only when the count is one or below.
 * checkIsShowNotifiation reads the same map when a reminder fires and lowers the count after
 * showing one.
 */
package com.pelvolin.ui.favor.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.CacheManager2;
import com.base.http.LogUtils;
import com.base.notification.LocalNotificationScheduler;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.AccountUtil;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JpNotificationIntent;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FavorUtil {

    /** 收藏提示弹窗信息 **/
    public static void showFavorToast(boolean isFavorite, JPGoodsBean bean, String msg) {
        if (isFavorite) {
            String favortype = bean.getStatus();
            if ("1".equals(favortype)) {

                // For status "1" the toast depends on the seconds left before the start. More than
                // 300 gives the five-minute reminder text, 1 to 300 says the goods starts soon,
                // and 0 or less, including an unparsable start time, gives the plain success text.
                long diffTime = getDiffTime(bean.getStart_time());
                /** 距开抢超过5分钟 **/
                if (diffTime > 300) {
                    ToastUtil.showShortToast("收藏成功\n开抢前" + 5 + "分钟提醒你" );

                } else if (diffTime > 0 && diffTime <= 300) {
                    ToastUtil.showShortToast("收藏成功\n商品马上开抢");
                } else {
                    ToastUtil.showToastRes(R.string.favor_success);
                }
            } else if ("2".equals(favortype)) {
                ToastUtil.showToastRes(R.string.favor_success);
            } else if ("3".equals(favortype) || "4".equals(favortype) || "5".equals(favortype)) {
                ToastUtil.showToastRes(R.string.favor_sellout);
            } else {
                ToastUtil.showShortToast("收藏成功\n开抢前" + 5 + "分钟提醒你" );
            }
        } else {
            // msg is shown only when isFavorite is false.
            ToastUtil.showShortToast(msg);
        }
    }

    public static boolean isGoodsFavor(Context mContext, String goods_code) {
        return !TextUtils.isEmpty(goods_code) && FavorManager.isGoodsFavorite(mContext, goods_code);
    }

    public static long getDiffTime(String start_time) {
        long currentTime = 0, favTime = 0;
        try {
            // Both times are in seconds. An unparsable start_time counts as 0, which makes the
            // result a large negative number.
            favTime = Long.parseLong(start_time);
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
        }
        currentTime = TimeUtil.getServerTimeMillis() / 1000;
        return favTime - currentTime;
    }

    /*** 收藏按钮点击事件集合  */
    public static void doCollectionStatistic(final JPGoodsBean bean) {
        String onParamEventName = "";
        // isFavor is the state before the tap, so an existing favourite logs a cancel event;
        // status "1" picks the first pair of event names.
        boolean isFavor = isGoodsFavor(AppEngine.getApplication(), bean.getGoods_code());
        if (isFavor) {
            if ("1".equals(bean.getStatus())) {
                onParamEventName = "click_yugaodetails_collection_cancel";// 取消预告收藏
            } else {
                onParamEventName = "click_startdetails_collection_cancel";// 取消限时收藏
            }
        } else {
            if ("1".equals(bean.getStatus())) {
                onParamEventName = "click_yugaodetails_collection";//预告收藏
            } else {
                onParamEventName = "click_startdetails_collection";//限时收藏
            }
        }
        StatistFacade.logEventWithLabel(onParamEventName, bean.getGoods_id());
    }

    public static void addNotification(JPGoodsBean jpnewbean) {
        // Uses a five-minute lead, the default title and text, and a fixed jump link.
        long start_time = MiscUtils.toLong(jpnewbean.getStart_time());
        FavorUtil.addNotification(start_time, 5, "", "", "shopapp://home?type=4");
    }

    /**
     * 添加本地提醒
     *
     * @param favortime 收藏时间
     * @param offset    偏移
     * @param title     标题
     * @param intro     简介
     * @param jumpurl   跳转地址
     */
    public static void addNotification(long favortime, int offset, String title,
                                       String intro, String jumpurl) {
        // 收藏必开启开抢提醒
        if (!AccountUtil.isStartRemindOn()) {
            AccountUtil.setStartRemindOn(true);
        }

        String contentTitle = TextUtils.isEmpty(title) ? AppEngine.getApplication().getResources().getString(R.string.app_name) : title;
        String contentIntro = TextUtils.isEmpty(intro) ? "你收藏的商品即将开抢，赶紧去抢购" : intro;
        String contentUrl = TextUtils.isEmpty(jumpurl) ? "shopapp://home?type=33" : jumpurl;

        // The alarm key is "TYPE_START" plus the start time, so goods starting at the same second
        // share one key. The alarm fires at the start minus the offset, in milliseconds: a start
        // of 3600 with offset 5 gives 3,600,000 − 300,000 = 3,300,000.
        Intent intent = JpNotificationIntent
                .createIntent(contentTitle, contentIntro, contentUrl);

        // 在开抢前offset分钟设置闹钟
        LocalNotificationScheduler.scheduleAlarmAt(intent,
                "TYPE_START" + favortime,
                (1000 * favortime) - offset * 60 * 1000);
        // 收藏一次计数加一
        saveFavor(favortime, 1);
    }

    public static void cancelNotification(JPGoodsBean bean) {
        long start_time = MiscUtils.toLong(bean.getStart_time());
        FavorUtil.cancelNotification(start_time, "", "", "shopapp://home?type=4");
    }

    /**
     * 取消闹钟，减少计数
     */
    public static void cancelNotification(long favortime, String title,
                                          String intro, String jumpurl) {
        // 取消收藏一次计数减一
        int count = getFavorTimeCount(favortime);
        // A count of 0, as for a start time never saved, also cancels the alarm. The count is then
        // clamped at 0 by saveFavor.
        if (count <= 1) {
            LogUtils.logWarning("notify", "cancelNotification--count =" + count);

            // 如果只收藏1次就取消，直接把这个时间所有闹钟取消
            Intent intent = JpNotificationIntent
                    .createIntent(title, intro, jumpurl);
            LocalNotificationScheduler.cancelScheduledAlarm(intent,
                    "TYPE_START" + favortime);
            // 收藏一次计数减一
            saveFavor(favortime, -1);
        } else {
            LogUtils.logWarning("notify", "cancelNotification--count =" + count);

            // 如果收藏2次以上取消任意一种，计数减1
            saveFavor(favortime, -1);
        }
    }

    /**
     * 移除多个闹钟
     */
    public static void cancelMoreNotification(List<JPGoodsBean> mInvalidBeans) {
        if (mInvalidBeans != null) {
            // Each bean goes through the single cancel, so the counts fall by one per bean; a null
            // list does nothing.
            for (int i = 0; i < mInvalidBeans.size(); i++) {
                cancelNotification(mInvalidBeans.get(i));
            }
        }
    }

    /**
     * 保存收藏记录
     */
    private static void saveFavor(long favortime, int count) {
        HashMap<Long, Integer> favorMap = (HashMap<Long, Integer>) CacheManager2.get("favor");
        if (favorMap == null) {
            favorMap = new HashMap<Long, Integer>();
        }
        // A first entry stores the count clamped at 0, so cancelling an unknown time stores 0, not
        // -1. An existing entry adds count and is clamped at 0 as well: 2 with -1 gives 1, and 0
        // with -1 stays 0.
        if (favorMap.get(favortime) == null) {

            int tmpCount = count < 0 ? 0 : count;
            favorMap.put(favortime, tmpCount);
            LogUtils.logWarning("notify", "saveFavor favorTime =" + favortime + "--count = 1");
        } else {
            int tmpCount = favorMap.get(favortime) + count;

            favorMap.put(favortime, tmpCount >= 0 ? tmpCount : 0);
            LogUtils.logWarning("notify", "saveFavor favorTime =" + favortime + "--count = " + tmpCount);

        }
        // The whole map is put back under "favor" after each change.
        CacheManager2.put("favor", favorMap);
    }

    private static int getFavorTimeCount(long favortime) {
        HashMap<Long, Integer> favorMap = (HashMap<Long, Integer>) CacheManager2.get("favor");
        // Returns 0 when there is no map or no entry for the time.
        return favorMap != null ? (favorMap.get(favortime) == null ? 0 : favorMap.get(favortime)) : 0;
    }

    /**
     * 根据收藏次数和系统闹钟触发时间判断是否显示通知
     */
    public static void checkIsShowNotifiation(String type, String title,
                                              String content, Intent intent) {
        // SHOW_TIME is used both as the key for the count lookup and as a millisecond time for the
        // expiry check and the Date below.
        long showTime = intent.getExtras().getLong("SHOW_TIME");
        LogUtils.logWarning("notify", "SHOW_TIME = " + showTime);

        // 如果是收到闹钟广播
        if ("TYPE_CLOCK".equals(type)) {
            // A clock alarm is dropped when the switch is off, when the count for its time is 1 or
            // more, or when isExpired reports that 420000 ms past its time have gone by.
            int count = getFavorTimeCount(showTime);

            if (!AccountUtil.isStartRemindOn()) {
                LogUtils.logWarning("notify", "开抢提醒开关未打开 ");
                return;
            } else if (count >= 1) {
                LogUtils.logWarning("notify", "count >= 1 ,不执行type = TYPE_CLOCK的通知");
                return;
            } else if (LocalNotificationScheduler.isExpired(showTime + 420000L)) {// 如果超过提醒时间7分钟
                LogUtils.logWarning("notify", "超过时间 ,不执行type = TYPE_CLOCK的通知");
                return;
            }
        } else if (!AccountUtil.isStartRemindOn()) {
            LogUtils.logWarning("notify", "开抢提醒开关未打开 ");

            // 开抢提醒未打开时，不显示09:50的通知
            SimpleDateFormat simpleFormat = new SimpleDateFormat("HHmm");
            // The time is formatted in the device's default time zone. With the switch off, only a
            // notification at 09:50 is held back; other times still show.
            String date = simpleFormat.format(new Date(showTime));
            if (date.equals("0950")) {
                LogUtils.logWarning("notify", "date  =" + date);
                return;
            }
        }

        LocalNotificationScheduler.showNotification(type, title, content,
                intent);

        // 收藏一次计数减一
        saveFavor(showTime, -1);
    }

    /**
     * Counts a tap on the favourite button: an add, or a cancel when the goods was a favourite;
     * the goods' sale status goes with it.
     */
    public static void setFavorUmengEvent(Context context, boolean isFavorite, String status) {
        // A null status is logged as an empty label.
        StatistFacade.logEventWithLabel(isFavorite ? "click_cancel_favor" : "click_add_favor", status == null ? "" : status);
    }

    /**
     * Before a goods not yet on sale becomes a favourite: its start is put in the local reminders,
     * then the adding goes on (then).
     */
    public static void pushNotice(Context context, JPGoodsBean bean, Runnable then) {
        // The reminder is added only when the start time in seconds is later than server time, so
        // goods already on sale skip it. then runs in every case, including a null bean.
        if (bean != null && MiscUtils.toLong(bean.getStart_time()) > TimeUtil.getServerTimeMillis() / 1000) {
            addNotification(bean);
        }
        if (then != null) {
            then.run();
        }
    }
}
