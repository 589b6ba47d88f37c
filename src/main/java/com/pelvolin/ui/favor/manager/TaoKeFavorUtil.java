/*
 * Schedules and cancels local alarm notifications and calendar events for TaoKe limited-time
 * purchases and the TaoKe home entry, and logs favorite analytics. Alarms are keyed by
 * "TYPE_START" plus the start time in seconds. Several favorites can share one start time, so a
 * count per start time is kept in a `HashMap` cached by `CacheManager2` under `TAOKE_FAVOR`. Each
 * add increments that count. Each cancel decrements it, and the alarm itself is cancelled only
 * when the count is at most one. The limited-purchase and home paths share the same map and key
 * prefix.
 */
package com.pelvolin.ui.favor.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.CacheManager2;
import com.base.http.LogUtils;
import com.base.notification.LocalNotificationScheduler;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.AccountUtil;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JpNotificationIntent;
import com.pelvolin.ui.goodslist.helper.CalendarReminder;

import java.util.HashMap;

import org.simple.eventbus.EventBus;

public class TaoKeFavorUtil {
    private static final String TAOKE_FAVOR = "taoke_favor";
    public static boolean isTaoKeGoodsFavorite(final String goodsId) {
        if (TextUtils.isEmpty(goodsId)) {
            return false;
        }

        // The favorites string is comma-separated. The first id is matched by prefix, and later
        // ids by commas on both sides, so an id that is only a substring of another does not
        // match.
        return UserPrefs.getInstance(AppEngine.getApplication())
                .getGoodsCodeFavorTk().startsWith(goodsId + ",")
                || UserPrefs.getInstance(AppEngine.getApplication())
                .getGoodsCodeFavorTk().contains("," + goodsId + ",");
    }

    public static void addTaoKeNotification(long startTime){
        // Defaults to a 3-minute lead, the app name as ticker text, the limited-purchase title
        // resource and a fixed deep link; `cancelTaokeNotification(long)` uses the same values.
        addTaoKeNotification(startTime, 3, AppEngine.getApplication().getString(R.string.app_name), AppEngine.getApplication().getString(R.string.taoke_limit_buy_calender_title), "qimi://juanpi?type=104&content={\"title\":\"限时抢\"}");
    }

    /**
     * Turns on the calendar-enabled account flag if it is off, so reminders set here stay enabled.
     */
    public static void addTaoKeNotification(long startTime, int minutes, String tickerText, String title, String url) {
        if (!AccountUtil.isCalendarEnabled()) {
            AccountUtil.setCalendarEnabled(true);
        }

        // 提前 minutes 分钟提醒
        LocalNotificationScheduler.scheduleAlarmAt(JpNotificationIntent.createIntent(tickerText, title,
                url), "TYPE_START" + startTime, 1000L*startTime - minutes * 60 * 1000);

        // Increments the shared count for this start time, so cancels know how many favorites
        // still depend on the alarm.
        saveFavor(startTime, 1);
    }


    public static void cancelTaokeNotification(long startTime){
        cancelTaokeNotification(startTime, AppEngine.getApplication().getString(R.string.app_name), AppEngine.getApplication().getString(R.string.taoke_limit_buy_calender_title), "qimi://juanpi?type=104&content={\"title\":\"限时抢\"}");
    }

    public static void cancelTaokeNotification(long startTime, String tickerText, String title, String url) {
        // The alarm is shared by every favorite with this start time. It is removed only when this
        // is the last one (count ≤ 1), while the count is decremented in both branches.
        int count = getFavorTimeCount(startTime);
        if (count <= 1) {
            LogUtils.logWarning("", "cancelNotification--count =" + count);
            // 取消闹钟
            LocalNotificationScheduler.cancelScheduledAlarm(JpNotificationIntent.createIntent(tickerText, title,
                    url), "TYPE_START" + startTime);
            saveFavor(startTime, -1);
        } else {
            LogUtils.logWarning("", "cancelNotification--count =" + count);
            saveFavor(startTime, -1);
        }
    }

    public static Intent getTaoKeLimitBuyIntent(){
        return JpNotificationIntent.createIntent(AppEngine.getApplication().getString(R.string.app_name), AppEngine.getApplication().getString(R.string.taoke_limit_buy_calender_title),
                "qimi://juanpi?type=104&content={\"title\":\"限时抢\"}");
    }


    private static int getFavorTimeCount(long favorTime) {
        // Missing map or missing key both give zero, so an unknown start time is treated as having
        // no reminders.
        HashMap<Long, Integer> favors = (HashMap<Long, Integer>) CacheManager2.getCache(TAOKE_FAVOR);
        if (favors != null) {
            if(favors.get(favorTime) == null) {
                return 0;
            }

            return favors.get(favorTime);
        }

        return 0;
    }

    private static void saveFavor(long favorTime, int count) {
        HashMap<Long, Integer> favors = (HashMap<Long, Integer>) CacheManager2.getCache(TAOKE_FAVOR);
        if (favors == null) {
            favors = new HashMap<>();
        }

        if(favors.get(favorTime) == null) {
            // The stored count is clamped at zero. A cancel for an unknown time stores 0, and a
            // count of 2 followed by three decrements ends at 0 rather than −1.
            favors.put(favorTime, count < 0 ? 0 : count);
            LogUtils.logWarning("", "saveFavor favorTime =" + favorTime + "--count = " + 1);
        } else {
            int newCount = favors.get(favorTime) + count;
            favors.put(favorTime, newCount < 0 ? 0 : newCount);
            LogUtils.logWarning("", "saveFavor favorTime =" + favorTime + "--count = " + newCount);
        }

        // The updated map is written back to the cache, so later calls see the change.
        CacheManager2.putCache(TAOKE_FAVOR, favors);
    }

    public static long getStartNotificationTime(long startTime) {
        // Input and output are millis. Three minutes is 180,000 ms, so 1,000,000 becomes 820,000.
        startTime = startTime - 3 * 60 * 1000;
        return startTime;
    }

    public static void onFavorEvent(boolean isSelected, boolean isTaoke, String goodsid, String name, String label) {
        // `isSelected` means the item was already a favorite, so this click is logged as a cancel.
        // Otherwise the add is tracked with its goods id and name, and logged with a
        // TaoKe-specific event name when `isTaoke` is set.
        if (isSelected) {
            StatistFacade.logTimedEvent("click_purchase_collection_cancel",
                    "", label);

        } else {
            // 收藏事件统计
            ZhugeManager.track2("收藏", ZhugeManager.buildParams(new String[]{
                    "收藏类型", "商品",
                    "收藏值", goodsid,
                    "值名称", name}));

            boolean isTaoKe = false;
            if (isTaoke) {
                isTaoKe = true;
            }
            StatistFacade.logTimedEvent(
                    isTaoKe ? "click_tao_purchase_collection" : "click_purchase_collection",
                    "", label);
        }
    }


    public static void addEvent(final Activity context ,long start_time ,long end_time ,final boolean taoke) {
        String title;
        String pop_str;
        if (taoke) {
            title = AppEngine.getApplication().getString(R.string.taoke_limit_buy_calender_title);
            pop_str = AppEngine.getApplication().getString(R.string.taoke_limit_buy_collect_tip);
        } else {
            title = AppEngine.getApplication().getString(R.string.limit_buy_calender_title);
            // For non-TaoKe items, "long" is posted on success, the same payload `RemindUtils`
            // sends; TaoKe items post their tip text instead.
            pop_str = "long";
        }
        addEvent(context, start_time, end_time, taoke, title, pop_str);
    }

    public static void addEvent(final Activity context, long start_time, long end_time, final boolean taoke, String title, final String pop_str) {
        // TaoKe events get a 3-minute calendar reminder and others 0. On success the chosen
        // `pop_str` is posted; on failure "short" is posted.
        CalendarReminder.getInstance().addEventWithReminder(context, start_time, end_time, taoke ? 3 : 0, title, "", new CalendarReminder.CalendarCallback() {
            @Override
            public void callOnSuccess() {
                EventBus.getDefault().post(pop_str, "limit_collect_success");
            }

            @Override
            public void callOnFailure() {
                EventBus.getDefault().post("short", "limit_collect_success");
            }
        });

        if(taoke){
            // Only TaoKe events also get a local alarm, which adds to the shared count for
            // `start_time`.
            addTaoKeNotification(start_time);
        }
    }

    public static void deleteEvent(final Activity context, long limitBuyStart, final boolean taoke) {
        CalendarReminder.getInstance().removeEvent(context, limitBuyStart);

        if(taoke){
            // Mirrors `addEvent`: the calendar event is removed by start time, and for TaoKe the
            // count is decremented and the alarm cancelled if this was the last one.
            cancelTaokeNotification(limitBuyStart);
        }
    }

    public static void addEvent(final Activity context ,long start_time ,long end_time,String title) {
        // Home reminders use a 3-minute calendar lead with no-op callbacks, so no event is posted
        // for their outcome.
        CalendarReminder.getInstance().addEventWithReminder(context , start_time ,end_time, 3, title, "", new CalendarReminder.CalendarCallback() {
            @Override
            public void callOnSuccess() {

            }

            @Override
            public void callOnFailure() {
            }
        });
        addTaoKeHomeNotification(start_time ,title);
    }

    public static void deleteEvent(final Activity context, long start_time,String title) {
        CalendarReminder.getInstance().removeEvent(context, start_time);
        cancelTaokeHomeNotification(start_time,title);
    }

    public static void cancelTaokeHomeNotification(long startTime, String title) {
        int count = getFavorTimeCount(startTime);
        if (count <= 1) {
            LogUtils.logWarning("", "cancelNotification--count =" + count);
            // 取消闹钟
            LocalNotificationScheduler.cancelScheduledAlarm(getHomeIntent(title), "TYPE_START" + startTime);
            saveFavor(startTime, -1);
        } else {
            LogUtils.logWarning("", "cancelNotification--count =" + count);
            saveFavor(startTime, -1);
        }
    }

    public static void addTaoKeHomeNotification(long startTime, String title) {
        if (!AccountUtil.isCalendarEnabled()) {
            AccountUtil.setCalendarEnabled(true);
        }
        // Fires 3 minutes before the start, computed from the start time converted to millis.
        LocalNotificationScheduler.scheduleAlarmAt(getHomeIntent(title), "TYPE_START" + startTime, getStartNotificationTime(1000L * startTime));
        saveFavor(startTime, 1);
    }

    public static Intent getHomeIntent(String title){
        return JpNotificationIntent.createIntent(AppEngine.getApplication().getString(R.string.app_name), title,
                "qimi://juanpi?type=33&content={\"item\":\"taoke_home\"}");
    }
}
