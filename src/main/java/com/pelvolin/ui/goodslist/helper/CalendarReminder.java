/*
 * Adds and removes system calendar events with an alarm through the Android CalendarContract
 * provider. The public entry points check WRITE_CALENDAR and request it through the permission
 * manager when it is missing. They then hand the provider work to a single-thread executor, so
 * inserts and deletes run off the calling thread and in the order they were submitted. Before
 * inserting, the app's own local calendar is looked up by a fixed account name and type, and it is
 * created if absent. The row id found is used as the event's calendar id. Times arrive in seconds
 * and are stored in milliseconds, and the same conversion is used to find an event again by its
 * start time.
 */
package com.pelvolin.ui.goodslist.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.base.http.LogUtils;
import com.base.ib.permissions.RXPermissionManager;

import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CalendarReminder {
    /**
     * Column 0 is the calendar _id, which queryAccountName returns; the other two columns are
     * never read.
     */
    private static final String[] CALENDAR_PROJECTION = {"_id", "account_name", "calendar_displayName"};
    /**
     * Column 0 is read as the event id; column 1 is only logged.
     */
    private static final String[] EVENT_PROJECTION = {"_id", "dtstart"};
    /**
     * Arguments for the account name and account type placeholders in queryAccountName; they must
     * equal the values createAccount writes, or a freshly created calendar is not found again.
     */
    private static final String[] ACCOUNT_SELECTION_ARGS = {"reminder@demoshop.example", "LOCAL"};
    private static final CalendarReminder INSTANCE = new CalendarReminder();
    /**
     * Worker thread for all provider access; getInstance always returns the same object and so the
     * same thread, while calling the public constructor starts another thread.
     */
    private ExecutorService executor;

    public CalendarReminder() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static CalendarReminder getInstance() {
        return INSTANCE;
    }

    /**
     * 添加系统日历账户
     */
    private void createAccount(Context mContext) {
        // Inserts a visible, owner-level local calendar in the device's default time zone.
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CalendarContract.Calendars.NAME, "demoshop");
        contentValues.put(CalendarContract.Calendars.ACCOUNT_NAME, "reminder@demoshop.example");
        contentValues.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        contentValues.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "demoshop");
        contentValues.put(CalendarContract.Calendars.VISIBLE, 1);
        contentValues.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        contentValues.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        contentValues.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        contentValues.put(CalendarContract.Calendars.OWNER_ACCOUNT, "reminder@demoshop.example");
        contentValues.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        // Calendars can only be inserted by a sync adapter, so the URI carries
        // CALLER_IS_SYNCADAPTER plus the account name and type, which must match the values in the
        // row.
        Uri calendarsUri = CalendarContract.Calendars.CONTENT_URI;
        calendarsUri = calendarsUri.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "reminder@demoshop.example")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        mContext.getContentResolver().insert(calendarsUri, contentValues);
    }

    /**
     * The value passed as eventId is forwarded as a start time in seconds and matched against
     * DTSTART, not used as a row id. When permission is missing, deletion happens only if the
     * request yields 1; any other result does nothing, and no callback reports it.
     */
    public void removeEvent(final Activity activity, final long eventId) {
        if (!RXPermissionManager.getInstance(activity).isGranted(android.Manifest.permission.WRITE_CALENDAR)) {
            RXPermissionManager.getInstance(activity).requestForPermission(new String[]{android.Manifest.permission.WRITE_CALENDAR})
                    .compose(RXPermissionManager.getInstance(activity).defultHandlerNoDialog())
                    .subscribe(new rx.functions.Action1<Integer>() {
                        @Override
                        public void call(Integer grantResults) {
                            checkResult(grantResults);
                        }

                        private void checkResult(Integer result) {
                            if (result == 1) {
                                deleteEventInBackground(activity, eventId);
                            }
                        }
                    });
        } else {
            deleteEventInBackground(activity, eventId);
        }
    }

    /**
     * 添加日历事件（此方法会向用户请求权限）
     *
     * @param activity    当前页面实例
     * @param begin       提醒起始时间
     * @param end         提醒结束时间
     * @param title       提醒标题
     * @param description 提醒描述
     */
    public void addEvent(Activity activity, long begin, long end, String title, String description, CalendarReminder.CalendarCallback callback) {
        // A 0-minute reminder fires at the event's start time.
        addEventWithReminder(activity, begin, end, 0, title, description, callback);
    }

    /**
     * If permission is already held, the insert is queued at once. Otherwise it is queued only
     * when the request yields true, and false reports failure through callback if one is given.
     */
    public void addEventWithReminder(final Activity activity, final long begin, final long end, final int minutes,
                                     final String title, final String description, final CalendarReminder.CalendarCallback callback) {
        if (!RXPermissionManager.getInstance(activity).isGranted(android.Manifest.permission.WRITE_CALENDAR)) {
            RXPermissionManager.getInstance(activity).requestForPermission(new String[]{android.Manifest.permission.WRITE_CALENDAR})
                    .compose(RXPermissionManager.getInstance(activity).defultHandler(activity))
                    .subscribe(new rx.functions.Action1<Boolean>() {
                        @Override
                        public void call(Boolean grantResults) {
                            checkResult(grantResults);
                        }

                        private void checkResult(Boolean result) {
                            if (result) {
                                insertEventInBackground(activity, begin, end, minutes, title, description, callback);
                            } else {
                                if (callback != null) {
                                    callback.callOnFailure();
                                }
                            }
                        }
                    });
        } else {
            insertEventInBackground(activity, begin, end, minutes, title, description, callback);
        }
    }

    private void insertEventInBackground(final Activity activity, final long begin, final long end,
                                         final int minutes, final String title, final String description, final CalendarCallback callback) {
        // Runs on the shared worker thread, so success and failure callbacks from this path are
        // invoked on that thread, not the caller's.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty id means no calendar could be found or created; that case reports
                    // failure instead of inserting.
                    final String calID = findOrCreateAccount(activity);
                    if (!TextUtils.isEmpty(calID)) {
                        queryEventId(activity, begin, calID);

                        ContentResolver cr = activity.getContentResolver();
                        ContentValues values = new ContentValues();
                        // Seconds to milliseconds: begin 1,700,000,000 is stored as
                        // 1,700,000,000,000.
                        values.put(CalendarContract.Events.DTSTART, begin * 1000L);
                        values.put(CalendarContract.Events.DTEND, end * 1000L);
                        values.put(CalendarContract.Events.TITLE, title);
                        values.put(CalendarContract.Events.DESCRIPTION, description);
                        values.put(CalendarContract.Events.CALENDAR_ID, calID);
                        // The event time zone is fixed here rather than taken from the device.
                        values.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
                        values.put(CalendarContract.Events.HAS_ALARM, 1);
                        Uri insertEventUri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
                        // The provider returns the new event's URI, whose last segment is the id
                        // the reminder row must reference. A null URI throws here and ends in the
                        // catch block, which reports failure.
                        long id = Long.parseLong(insertEventUri.getLastPathSegment());

                        ContentValues reminderValues = new ContentValues();
                        reminderValues.put(CalendarContract.Reminders.EVENT_ID, id);
                        reminderValues.put(CalendarContract.Reminders.MINUTES, minutes);
                        reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                        // This reminder row is what produces the alert; HAS_ALARM above only flags
                        // the event as having one.
                        cr.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);

                        LogUtils.logWarning("systemcalendermanager", "添加事件成功");
                        if (callback != null) {
                            callback.callOnSuccess();
                        }
                    } else {
                        if (callback != null) {
                            callback.callOnFailure();
                        }
                        LogUtils.logWarning("systemcalendermanager", "添加事件失败");
                    }
                } catch (Exception e) {
                    // Provider, permission or parsing errors are logged and turned into a failure
                    // callback.
                    LogUtils.logDebug("systemcalendermanager", "add event exception:" + e.getMessage());
                    if (callback != null) {
                        callback.callOnFailure();
                    }
                }
            }
        });
    }

    /**
     * Returns the app calendar's _id as a string. It queries first, creates the calendar only when
     * none exists, then queries again so the returned id comes from the provider. It yields an
     * empty string if still nothing is found.
     */
    private String findOrCreateAccount(Activity activity) {
        String name = queryAccountName(activity);
        if (TextUtils.isEmpty(name)) {
            LogUtils.logWarning("systemcalendermanager", "没有账户--》添加账户reminder@demoshop.example");
            createAccount(activity);
        }
        name = queryAccountName(activity);
        if (TextUtils.isEmpty(name)) {
            LogUtils.logWarning("systemcalendermanager", "账户创建失败!");
            name = "";
        }
        return name;
    }

    /**
     * begin is a start time in seconds; the event found by queryEventId in the app calendar is
     * deleted. When the calendar is missing nothing is deleted, and errors are only logged.
     */
    private void deleteEventInBackground(final Activity activity, final long begin) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentResolver cr = activity.getContentResolver();
                    String calID = queryAccountName(activity);
                    if (!TextUtils.isEmpty(calID)) {
                        final long eventId = queryEventId(activity, begin, calID);
                        Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
                        int rows = cr.delete(deleteUri, null, null);
                        LogUtils.logWarning("systemcalendermanager", "delete rows:" + rows);
                    } else {
                        LogUtils.logWarning("systemcalendermanager", "delete failure: calender account doesn't exist");
                    }
                } catch (Exception e) {
                    LogUtils.logWarning("systemcalendermanager", "delete exception" + e.getMessage());
                }
            }
        });
    }


    /**
     * Returns column 0 (the calendar _id) of the last matching row, or an empty string when the
     * cursor is null or has no rows. The cursor is closed in both branches.
     */
    private String queryAccountName(Activity activity) {
        ContentResolver cr = activity.getContentResolver();
        Cursor cursor = cr.query(CalendarContract.Calendars.CONTENT_URI,
                CALENDAR_PROJECTION, "((" + CalendarContract.Calendars.ACCOUNT_NAME + " = ?) AND ("
                        + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?))",
                ACCOUNT_SELECTION_ARGS, null);
        String name = "";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToLast();
            name = cursor.getString(0);
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return name;
    }

    /**
     * Matches events by exact DTSTART in milliseconds and by calendar id. When several rows match,
     * the loop leaves the last row's id; when none match, the result is -1.
     */
    private long queryEventId(Activity activity, long begin, String calID) {
        ContentResolver cr = activity.getContentResolver();
        Uri uri = CalendarContract.Events.CONTENT_URI;
        uri = uri.buildUpon().build();

        Cursor eventCursor = cr.query(uri, EVENT_PROJECTION, "((" + CalendarContract.Events.DTSTART
                + " = ?) AND (" + CalendarContract.Events.CALENDAR_ID + " = ?))",
                new String[]{begin * 1000L + "", calID}, null);

        long eventId = -1L;
        while (eventCursor != null && eventCursor.moveToNext()) {
            eventId = eventCursor.getLong(0);
            LogUtils.logWarning("systemcalendermanager", "dttime:" + eventCursor.getLong(1));
            LogUtils.logWarning("systemcalendermanager", "evenId:" + eventId);
        }

        if (eventCursor != null) {
            eventCursor.close();
        }
        return eventId;
    }

    /**
     * Outcome of an add request, called from the worker thread after provider work, or from the
     * permission subscriber when the request is refused.
     */
    public interface CalendarCallback {
        /**
         * 成功时回调此方法
         */
        void callOnSuccess();

        /**
         * 失败时回调此方法
         */
        void callOnFailure();
    }
}
