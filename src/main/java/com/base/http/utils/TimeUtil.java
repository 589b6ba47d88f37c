/*
 * Works out the current time as the server sees it, and formats and compares times.
 * getServerTimeMillis projects a stored server time forward by the boot-relative time elapsed
 * since it was saved, but only while the device is still in the same boot. Otherwise it falls back
 * to the device clock plus the offset from AppConfig. getRelativeDayText and isServerTimeAfter
 * build on that server time. isToday, getDaysFromNow and the formatters use the device clock or
 * the time passed in, all in the default time zone. Most formatters create a new SimpleDateFormat
 * on every call.
 */
package com.base.http.utils;

import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.http.PreferenceUtils;
import com.pelvolin.lib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * Each thread gets its own formatter for the "yyyy-MM-dd HH:mm:ss" pattern, because a
     * SimpleDateFormat keeps state while it parses. isToday uses it.
     */
    private static ThreadLocal<SimpleDateFormat> dateTimeFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createDateTimeFormat();
        }

        private SimpleDateFormat createDateTimeFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    private static SimpleDateFormat shortDateFormat = new SimpleDateFormat("yy/MM/dd");

    public static String getCurrentTimeString() {
        long currentTime = getServerTimeMillis();
        // The result is the millisecond count as a decimal string.
        return currentTime+"";
    }

    public static long getServerTimeMillis(){
        long currentTime;
        // The stored server time is used only after a sync has been marked successful. Otherwise
        // the offset fallback below applies.
        if (PreferenceUtils.getBoolean("sync_config_success")) {
            long serverCurrentTime = PreferenceUtils.getLong("server_current_time");
            long systemCurrentTime = PreferenceUtils.getLong("system_current_time");
            // elapsedRealtime counts from boot and ignores changes to the device clock. Example:
            // server time 1,000,000 stored at elapsed 5,000, with elapsed now 65,000, gives
            // 1,060,000. After a reboot the stored boot count differs (or timePlus is not
            // positive), so the offset fallback is used.
            long currentSystemTime = SystemClock.elapsedRealtime();
            long timePlus = currentSystemTime - systemCurrentTime;
            if (serverCurrentTime > 0L && timePlus > 0
                    && PreferenceUtils.getInt("system_boot_count") == getBootCount()) {
                currentTime = serverCurrentTime + timePlus;
            } else {
                // The AppConfig offset is added to the device wall clock as stored, so its sign
                // sets the direction of the correction.
                currentTime = AppConfig.getInstance(AppEngine.getApplication())
                        .getTimeOffset()
                        + System.currentTimeMillis();
            }
        } else {
            currentTime = AppConfig.getInstance(AppEngine.getApplication())
                    .getTimeOffset()
                    + System.currentTimeMillis();
        }
        return currentTime;
    }

    /**
     * The device's boot count (Settings.Global.BOOT_COUNT, API 24 and up; 0 below), which tells
     * which boot an elapsedRealtime value was read in.
     */
    public static int getBootCount() {
        return Build.VERSION.SDK_INT >= 24 ? Settings.Global.getInt(
                AppEngine.getApplication().getContentResolver(), Settings.Global.BOOT_COUNT, 0) : 0;
    }

    /**
     * content must match "yyyy-MM-dd HH:mm:ss", or a ParseException is thrown. Fields 1 and 6 are
     * YEAR and DAY_OF_YEAR, and the comparison is against the device clock, not server time.
     */
    public static boolean isToday(String content) throws ParseException {
        Calendar today = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));
        Calendar toDay = Calendar.getInstance();
        Date toDayCalendar = dateTimeFormat.get().parse(content);
        toDay.setTime(toDayCalendar);
        int todayYear = today.get(1);
        int todayDay = today.get(6); // 今天是一年中的第多少天
        int cYear = toDay.get(1);
        int cDay = toDay.get(6); // 考查的目标天是一年中的第多少天
        return (cYear == todayYear) && ((cDay - todayDay) == 0);
    }

    public static String formatTime(long aTime, String timeFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
        return sdf.format(new Date(aTime));
    }

    public static String formatDateTime(long aTime) {
        Date date = new Date(aTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }


    private static String formatShortDate(long aTime) {
        Date date = new Date(aTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
        return sdf.format(date);
    }

    public static String formatHourMinute(long aTime) {
        Date date = new Date(aTime);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(date);
    }

    public static String formatTimeOfDay(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("H:m:s");
        return sdf.format(date);
    }

    public static String formatMonthDay(long aTime){
        Date date = new Date(aTime);
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        return sdf.format(date);
    }

    /**
     * A difference of 0, 1 or 2 days picks the today, tomorrow or day-after text with HH:mm. More
     * than 2 uses the month-day form. A past day gives null.
     */
    public static String getRelativeDayText(long aTime) {
        String text = null;
        int days = getDaysBetween( formatShortDate(aTime));
        if (days == 0) {
            text = AppEngine.getApplication().getString(R.string.shopping_today, formatHourMinute(aTime));
        } else if (days == 1) {
            text = AppEngine.getApplication().getString(R.string.shopping_tomorrow, formatHourMinute(aTime));
        } else if (days == 2) {
            text = AppEngine.getApplication().getString(R.string.shopping_after_tomorrow, formatHourMinute(aTime));
        } else if (days > 2) {
            text = AppEngine.getApplication().getString(R.string.shopping_after, formatMonthDay(aTime));
        }
        return text;
    }

    /**
     * Both times are cut to whole days by formatting as yy/MM/dd and parsing back. For example,
     * 23:50 today against 00:10 tomorrow counts as 1 day.
     */
    private static int getDaysBetween(String sDate){
        Date nextDay = null;
        Date today = null;
        try {
            nextDay = shortDateFormat.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            today = shortDateFormat.parse(formatShortDate(getServerTimeMillis()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        GregorianCalendar gregorianCalendar1 = new GregorianCalendar();
        GregorianCalendar gregorianCalendar2 = new GregorianCalendar();
        gregorianCalendar1.setTime(nextDay);
        gregorianCalendar2.setTime(today);
        // The difference is divided by 86,400,000 and rounded, so a 23- or 25-hour daylight-saving
        // day still reads as one.
        long day = Math.round((gregorianCalendar1.getTimeInMillis() - gregorianCalendar2.getTimeInMillis())/(24 * 60 * 60 * 1000.0));
        return (int)day ;
    }


    /**
     * Returns true once the server time has reached or passed nowTime.
     */
    public static boolean isServerTimeAfter(long nowTime) {
        long currentTime = getServerTimeMillis();
        return currentTime >= nowTime;
    }


    /**
     * Converts a seconds string to milliseconds, so "1500" becomes 1,500,000. A null, empty or
     * non-numeric string gives 0.
     */
    public static long parseSecondsToMillis(String seconds){
        long millions = 0;
        if (!TextUtils.isEmpty(seconds)) {
            try {
                millions = Long.parseLong(seconds) * 1000L;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return millions;
    }


    /**
     * The raw offset, which ignores daylight saving, shifts both times to local standard time
     * before integer division into days. Past and future days both count as positive. For example,
     * at UTC+8 and 00:30 local time, a time one hour earlier gives 1.
     */
    public static int getDaysFromNow(long Time){

        long preDay;
        long nowDay;

        preDay = (Time + TimeZone.getDefault().getRawOffset()) / 1000 / 3600 / 24; // 毫秒变成天
        nowDay = (System.currentTimeMillis() + (long)TimeZone.getDefault().getRawOffset()) / 1000/ 3600 / 24 ;
        LogUtils.logVerbose("TimeUtil", "getDifferDays# preDay =" + preDay + ", nowDay = " + nowDay);

        return (int)Math.abs(nowDay - preDay);


    }


  public static  String formatDuration(long duration) {

        String formatDuration = "";

        // A duration of one hour or less returns an empty string. Otherwise hours are rounded, so
        // 5,400,000 ms gives 2小时. A rounded value above 24 switches to days: 24.6 h rounds to 25
        // hours, which gives round(1.025) = 1天.
        if (duration > 3600000){
            long durationHour = Math.round(duration / 3600000.0);
            if ( durationHour <= 24){
                formatDuration = durationHour + "小时";
            }else {
                formatDuration = Math.round(duration / (3600000.0 * 24)) + "天";
            }

        }

        return formatDuration;
    }
}
