/*
 * Sets or cancels reminders tied to goods, store, promoted-goods ("TaoKe") or other items. The
 * chosen action toggles against the current state. For goods, TaoKe goods and stores, `remind`
 * first sends a favorite add or cancel request through `FavorManager`. Only that request's success
 * callback schedules or cancels the local notification and calendar event, and then passes the
 * result to the caller. For `REMIND_OTHER` there is no request: the reminder id is added to or
 * removed from the comma-separated list in `UserPrefs`, and the last set time is stored so `init`
 * can clear the list after three days. The class is used through the single eagerly created
 * instance from `getInstance`.
 */
package com.pelvolin.ui.favor.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.http.PreferenceUtils;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.favor.bean.RemindBean;
import com.pelvolin.ui.favor.gui.FavorCallback;
import com.pelvolin.ui.goodslist.helper.CalendarReminder;

import org.simple.eventbus.EventBus;

public class RemindUtils {

    public static final String TAG = "RemindUtils";

    /**
     * Default lead time in minutes, used by the nine-argument `remind` overload for both the
     * notification and the calendar reminder.
     */
    public static final int PRE_MINUTES = 5;

    /**
     * Preference key that holds the wall-clock millis of the most recent `REMIND_OTHER` set;
     * `init` reads it to decide whether to clear the list.
     */
    public static final String REMIND_SETTIME_KEY = "REMIND_SETTIME_KEY";

    public static final int REMIND_GOODS = 1;
    public static final int REMIND_STORE = 2;
    public static final int REMIND_OTHER = 3;
    public static final int REMIND_TKGOODS = 4;

    /**
     * Values for `RemindBean.remindType`: `ALL` schedules both a notification and a calendar
     * event, while the other two schedule only one of them.
     */
    public static final int REMIND_TYPE_ALL = 0;

    public static final int REMIND_TYPE_CALENDAR = 1;

    public static final int REMIND_TYPE_NOTIFICATION = 2;

    private static RemindUtils instance = new RemindUtils();

    /**
     * Holds the wrapper callback of the most recent favor request; each `addOrCancel*Favor` call
     * replaces it, and the request itself receives the same object.
     */
    private FavorCallback mFavorCallback;

    public static RemindUtils getInstance() {
        return instance;
    }

    public void remind(Activity context, int type, String remindId, String goodsId, long start_time, long end_time, String title, String desc, FavorCallback callback) {
        // Same as the next overload, with an empty calendar URL.
        remind(context, type, remindId, goodsId, start_time, end_time, title, desc, "", callback);
    }

    /**
     * 使用默认提醒方式（通知 + 日历）和默认提前分钟数设置或取消提醒
     */
    public void remind(Activity context, int type, String remindId, String goodsId, long start_time, long end_time, String title, String desc, String calendar_url, FavorCallback callback) {
        // Fills in defaults: both reminder kinds, `PRE_MINUTES` lead time, a fixed title, content
        // prefixed to the given title, and a notification deep link that differs only for
        // `REMIND_TKGOODS`.
        remind(context, type, REMIND_TYPE_ALL, remindId, goodsId, start_time, end_time, PRE_MINUTES, "券皮设置提醒", "券皮设置提醒-" + title, calendar_url, (type == REMIND_TKGOODS ? "qimi://pelvolin?type=33" : "qimi://pelvolin?type=4"), callback);
    }

    public void remind(Activity context, int type, int remindType, String remindId, String goodsId, long start_time, long end_time, int minutes, String title, String content, String calendar_url, String notify_url, FavorCallback callback) {
        // An empty id returns without any callback, because ids are the keys both for favorites
        // and for the local reminder list.
        if (TextUtils.isEmpty(remindId)) {
            return;
        }
        final RemindBean bean = new RemindBean();
        bean.setType(type);
        bean.setRemindType(remindType);
        bean.setRemindId(remindId);
        bean.setGoodsId(goodsId);
        bean.setStartTime(start_time);
        bean.setEndTime(end_time);
        bean.setMinutes(minutes);
        bean.setTitle(title);
        bean.setContent(content);
        bean.setCalendar_url(calendar_url);
        bean.setNotify_url(notify_url);

        if (type == REMIND_GOODS) {
            LogUtils.logVerbose(TAG, "remind# REMIND_GOODS id=" + remindId);

            // The negated favorite check makes this a toggle: an item not yet favorited is added,
            // and an item already favorited is cancelled.
            addOrCancelGoodsFavor(context, bean, !FavorManager.isGoodsFavorite(context, remindId), callback);
        } else if (type == REMIND_TKGOODS) {
            LogUtils.logVerbose(TAG, "remind# REMIND_TKGOODS id=" + remindId);
            addOrCancelTkGoodsFavor(context, bean, !TaoKeFavorUtil.isTaoKeGoodsFavorite(remindId), callback);
        } else if (type == REMIND_STORE) {
            LogUtils.logVerbose(TAG, "remind# REMIND_STORE id=" + remindId);

            addOrCancelStoreFavor(context, bean, !FavorManager.isStoreFavorite(context, remindId), callback);
        } else if (type == REMIND_OTHER) {
            LogUtils.logVerbose(TAG, "remind# REMIND_OTHER id=" + remindId);

            // Read before the change, so `isSet` decides both the direction of `addOrCancelRemind`
            // and the preference update below.
            boolean isSet = isRemind(remindId);
            addOrCancelRemind(context, bean, !isSet);

            if (!isSet) {
                // The id and timestamp are stored even if `addOrCancelRemind` skipped scheduling
                // because the time had passed.
                PreferenceUtils.saveLong(REMIND_SETTIME_KEY, System.currentTimeMillis());
                UserPrefs.getInstance(AppEngine.getApplication()).addRemindId(remindId);
            } else {
                UserPrefs.getInstance(AppEngine.getApplication()).removeRemindId(remindId);
            }

            if (callback != null) {
                // Called with an empty message right away, because this branch makes no network
                // request.
                callback.onSucceed("");
            }
        } else {
            LogUtils.logDebug(TAG, "remind# Unsupported type=" + type);
        }
    }

    public boolean isRemind(String remindId) {
        if (TextUtils.isEmpty(remindId)) {
            return false;
        }

        String ids = UserPrefs.getInstance(AppEngine.getApplication()).getRemindIds();

        // The stored list separates ids with commas. The leading comma lets the first id match,
        // and the trailing comma stops partial matches. For example, with ids `"a,b,"` and id `b`,
        // the check finds `",b,"` in `",a,b,"`; id `a` is found as `",a,"`.
        return ("," + ids).contains("," + remindId + ",");
    }

    public void addOrCancelRemind(Activity context, RemindBean bean, boolean isAdd) {
        if (isAdd) {
            // Start time is in seconds and server time is in millis. Adding is skipped once the
            // current time is more than `minutes` past the start. For example, with start 1000 s
            // and 5 minutes, the check skips once server time exceeds 1,300,000 ms. Cancelling has
            // no such check.
            if (TimeUtil.getServerTimeMillis() - bean.getMinutes() * 60 * 1000 > bean.getStartTime() * 1000L) {
                LogUtils.logDebug(TAG, "超过提醒时间， 不设置提醒");
                return;
            }
            // 添加提醒
            if (bean.getRemindType() == REMIND_TYPE_ALL || bean.getRemindType() == REMIND_TYPE_NOTIFICATION) {
                // TaoKe goods go through `TaoKeFavorUtil`, which counts how many reminders share a
                // start time. Every other type uses `FavorUtil`.
                if(bean.getType() == REMIND_TKGOODS) {
                    TaoKeFavorUtil.addTaoKeNotification(bean.getStartTime(), bean.getMinutes(), bean.getTitle(), bean.getContent(), bean.getNotify_url());
                } else {
                    FavorUtil.addNotification(bean.getStartTime(), bean.getMinutes(), bean.getTitle(), bean.getContent(), bean.getNotify_url());
                }
            }

            if (bean.getRemindType() == REMIND_TYPE_ALL || bean.getRemindType() == REMIND_TYPE_CALENDAR) {
                addCalendarRemind(context, bean);
            }
        } else {
            // 取消提醒
            if (bean.getRemindType() == REMIND_TYPE_ALL || bean.getRemindType() == REMIND_TYPE_NOTIFICATION) {
                if(bean.getType() == REMIND_TKGOODS) {
                    TaoKeFavorUtil.cancelTaokeNotification(bean.getStartTime(), bean.getTitle(), bean.getContent(), bean.getNotify_url());
                } else {
                    FavorUtil.cancelNotification(bean.getStartTime(), bean.getTitle(), bean.getContent(), bean.getNotify_url());
                }
            }

            if (bean.getRemindType() == REMIND_TYPE_ALL || bean.getRemindType() == REMIND_TYPE_CALENDAR) {
                // The calendar event is removed by its start time, even though the parameter of
                // `cancelCalendarRemind` is named `end_time`.
                cancelCalendarRemind(context, bean.getStartTime());
            }
        }
    }

    public void addOrCancelGoodsFavor(final Activity context, final RemindBean bean, final boolean isAdd, final FavorCallback callback) {
        mFavorCallback = new FavorCallback() {
            @Override
            public void onSucceed(String msg) {
                // Local reminders change only after the server confirms the favor change, so the
                // local state follows the server result.
                addOrCancelRemind(context, bean, isAdd);

                if (callback != null) {
                    callback.onSucceed(msg);
                }
            }

            @Override
            public void onLoaded() {
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void onFailure() {
            }
        };

        if (isAdd) {
            // Goods favors use the goods id and the remind id as separate arguments. The literal
            // arguments are passed as they stand.
            FavorManager.requestAddFavor(bean.getGoodsId(), "4", bean.getRemindId(), "1", mFavorCallback);
        } else {
            FavorManager.requestCancelFavor(bean.getGoodsId(), "4", bean.getRemindId(), mFavorCallback);
        }
    }

    public void addOrCancelTkGoodsFavor(final Activity context, final RemindBean bean, final boolean isAdd, final FavorCallback callback) {
        mFavorCallback = new FavorCallback() {
            @Override
            public void onSucceed(String msg) {
                addOrCancelRemind(context, bean, isAdd);

                if (callback != null) {
                    callback.onSucceed(msg);
                }
            }

            @Override
            public void onLoaded() {
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void onFailure() {
            }
        };

        if (isAdd) {
            // TaoKe favors are keyed by goods id only, with the action passed as the string "add"
            // or "cancel".
            FavorManager.saveTaoKeFavor(bean.getGoodsId(), "add",mFavorCallback);
        } else {
            FavorManager.saveTaoKeFavor(bean.getGoodsId(), "cancel",mFavorCallback);
        }
    }

    public void addOrCancelStoreFavor(final Activity context, final RemindBean bean, final boolean isAdd, final FavorCallback callback) {
        mFavorCallback = new FavorCallback() {
            @Override
            public void onSucceed(String msg) {
                addOrCancelRemind(context, bean, isAdd);

                if (callback != null) {
                    callback.onSucceed(msg);
                }
            }

            @Override
            public void onLoaded() {
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void onFailure() {
            }
        };

        if (isAdd) {
            // For stores, the remind id itself is the store id sent with the request.
            FavorManager.requestAddFavorStore(bean.getRemindId(), mFavorCallback);
        } else {
            FavorManager.requestCancelFavorStore(bean.getRemindId(), mFavorCallback);
        }
    }

    public void addCalendarRemind(Activity context, RemindBean bean) {
        LogUtils.logVerbose(TAG, "addCalendarRemind");
        String remindTitle = bean.getTitle();
        // An empty title or content falls back to fixed strings, so the calendar event always has
        // text.
        if (TextUtils.isEmpty(remindTitle)) {
            remindTitle = "券皮设置提醒";
        }
        String remindContent = bean.getContent();
        if (TextUtils.isEmpty(remindContent)) {
            remindContent = "券皮设置提醒-";
        }

        // The calendar URL is appended after a space, so it appears in the event description.
        remindContent = remindContent + " " + bean.getCalendar_url();

        CalendarReminder.getInstance().addEventWithReminder(context, bean.getStartTime(), bean.getEndTime(), bean.getMinutes(), remindTitle, remindContent, new CalendarReminder.CalendarCallback() {
            @Override
            public void callOnSuccess() {
                // The outcome is broadcast on the "limit_collect_success" tag: "long" on success
                // and "short" on failure. Listeners choose their message from that payload.
                EventBus.getDefault().post("long", "limit_collect_success");
            }

            @Override
            public void callOnFailure() {
                EventBus.getDefault().post("short", "limit_collect_success");
            }
        });
    }

    public void cancelCalendarRemind(Activity context, long end_time) {
        LogUtils.logVerbose(TAG, "cancelCalendarRemind");
        CalendarReminder.getInstance().removeEvent(context, end_time);
    }

    /**
     * Returns the raw comma-separated id string that backs each type. An unknown type gives an
     * empty string.
     */
    public String getRemindIds(int type) {
        if (type == REMIND_GOODS) {
            return UserPrefs.getInstance(AppEngine.getApplication()).getGoodsCodeFavor();
        } else if (type == REMIND_STORE) {
            return UserPrefs.getInstance(AppEngine.getApplication()).getStoreFavor();
        } else if (type == REMIND_OTHER) {
            return UserPrefs.getInstance(AppEngine.getApplication()).getRemindIds();
        } else if (type == REMIND_TKGOODS) {
            return UserPrefs.getInstance(AppEngine.getApplication()).getGoodsCodeFavorTk();
        } else {
            return "";
        }
    }

    /**
     * 上次设置提醒超过 3 天后清空本地提醒记录
     * */
    public void init() {
        int delTime = 3;
        // Only the `REMIND_OTHER` id list is cleared, and only when the last set was more than 3
        // days ago. Favorite lists and scheduled notifications stay.
        if (TimeUtil.getDaysFromNow(PreferenceUtils.getLong(REMIND_SETTIME_KEY)) > delTime) {
            UserPrefs.getInstance(AppEngine.getApplication()).setRemindIds("");
        }
    }
}
