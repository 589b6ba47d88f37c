/*
 * Converts server timestamps and durations into display strings for orders, messages and sale
 * start times. The countdown overloads subtract the server clock and an offset from an end time
 * and split what remains into padded units; the order overloads use them only to test whether a
 * countdown is still running. changeStartShoppingTime relies on getSpanData's calendar-day
 * difference to choose a today, tomorrow, day-after or later label.
 */
package com.pelvolin.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.pelvolin.lib.PelvolinApp;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.JPOrderBaseBean;
import com.pelvolin.ui.order.bean.JPOrdersBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class DateUtils {

    private static final long DAY_BASE = 24 * 60 * 60 * 1000;

    /**
     * Shared by changeStartShoppingTime and getSpanData so both reduce times to the same
     * calendar-day strings; every other method creates its own format per call.
     */
    private static SimpleDateFormat changeFormat = new SimpleDateFormat("yyyyMMdd");
    public static final String SHOPPING_FORMAT_1 = "HH:mm";
    public static final String SHOPPING_FORMAT_2 = "MM月dd日 HH:mm";

    @SuppressLint("SimpleDateFormat")
    public static String countdown(long serverTimeDiff, long endTime,
                                   long serverCurrentTime) {
        return countdown(serverTimeDiff, endTime, serverCurrentTime, "mm:ss");
    }

    /**
     * Remaining time is endTime minus serverCurrentTime minus serverTimeDiff, in milliseconds;
     * null when that is zero or less, or when format is neither supported string. For 3,725,000 ms
     * this gives 1 h, 2 min, 5 s: "02:05" for "mm:ss" (hours dropped) and "01:02:05" for the other
     * format, which still uses colons.
     */
    public static String countdown(long serverTimeDiff, long endTime,
                                   long serverCurrentTime, String format) {
        long diffLong = endTime - serverCurrentTime - serverTimeDiff;
        if (diffLong > 0) {
            String hour = null;
            String min = null;
            String sec = null;
            long ih = diffLong / (1000 * 60 * 60);
            hour = formatHMS(ih);
            long im = (diffLong - ih * 1000 * 60 * 60) / (1000 * 60);
            min = formatHMS(im);
            long is = (diffLong - ih * 1000 * 60 * 60 - im * 1000 * 60) / 1000;
            sec = formatHMS(is);

            if ("mm:ss".equals(format)) {
                return min + ":" + sec;
            } else if ("HH时mm分ss秒".equals(format)) {
                return hour + ":" + min + ":" + sec;
            }
        }
        return null;
    }

    /**
     * Pads a single non-negative digit with a leading zero: 7 gives "07", 123 stays "123", and
     * negative values are returned unchanged.
     */
    public static String formatHMS(long ts) {
        String temp = String.valueOf(ts);
        if (ts >= 0 && temp.length() < 2) {
            temp = "0" + temp;
        }
        return temp;
    }

    /**
     * 订单详情计时判断
     */
    public static boolean countdown(JPOrderBaseBean bean, long diff) {
        // True only for status code "1" (counting to expire_time) or "9" (counting to
        // waitdeal_expire_time) while time remains, because the countdown returns null once the
        // remainder is zero or less.
        boolean bol = false;
        if (bean != null && bean.getStatus() != null) {
            String code = (String) bean.getStatus().get("code");
            String countdown = null;
            if (!TextUtils.isEmpty(code)) {

                if ("1".equals(code)) {
                    countdown = DateUtils.countdown(diff, bean.getExpire_time(), bean.getServer_current_time());
                } else if ("9".equals(code)) {
                    countdown = DateUtils.countdown(diff, bean.getWaitdeal_expire_time(), bean.getServer_current_time());
                }
                if (!TextUtils.isEmpty(countdown)) {
                    bol = true;
                }
            }
        }
        return bol;
    }


    /**
     * 订单列表计时判断
     */
    public static boolean countdown(List<JPOrdersBean> beans, long diff) {
        // Returns true at the first bean with a running countdown; a null or empty list gives
        // false, and a null element stops the scan with false even if later beans would count
        // down.
        if (beans != null && !beans.isEmpty()) {
            for (JPOrdersBean bean : beans) {
                if (bean == null) {
                    return false;
                } else {
                    if (countdown(bean, diff)) {
                        return true;
                    }
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * 格式化时间戳，精确到 时分
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatMessageTime(String timeStamp) {

        // Parses the string as epoch milliseconds and formats it down to the minute; empty or
        // non-numeric input gives null.
        String time = null;
        if (!TextUtils.isEmpty(timeStamp)) {
            try {
                Long timestamp = Long.parseLong(timeStamp);
                Date date = new Date(timestamp);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                time = sdf.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return time;

    }

    /**
     * 格式化订单时间，精确到 时分
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatOrderTime(String orderTime) {

        // Parse then format with the same pattern keeps only text up to the minutes, since parse
        // need not consume the whole string, and zero-pads single-digit fields; empty or
        // unparseable input gives null.
        String time = null;
        if (!TextUtils.isEmpty(orderTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            try {
                Date date = sdf.parse(orderTime);
                time = sdf.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * Formats an epoch-millisecond string to the second; empty input gives null, but non-numeric
     * input throws NumberFormatException because nothing here catches it.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatGiftTime(String orderTime) {

        String time = null;
        if (!TextUtils.isEmpty(orderTime)) {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            date.setTime(Long.parseLong(orderTime));
            time = sdf.format(date);

        }
        return time;
    }

    /**
     * 格式化时间戳，精确到 时分
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatOrderColoseTime(String timeStamp) {
        // Accepts only 13-character strings, the digit count of millisecond timestamps, and
        // returns an empty string rather than null for anything else or any parse failure.
        String time = "";
        if (!TextUtils.isEmpty(timeStamp) && timeStamp.length() == 13) {
            try {
                Long timestamp = Long.parseLong(timeStamp);
                Date date = new Date(timestamp);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                time = sdf.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return time;

    }

    /**
     * 日期（yyyy-MM-dd）加10天
     */
    @SuppressLint("SimpleDateFormat")
    public static String getConfirmDate(String timeStamp) {

        // Calendar.add rolls past month and year ends, so the last day of a month plus 10 lands in
        // the next month; empty or unparseable input gives null.
        String time = null;
        if (!TextUtils.isEmpty(timeStamp)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            try {
                Date date = sdf.parse(timeStamp);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                cal.add(Calendar.DAY_OF_YEAR, 10);
                time = sdf.format(cal.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * 格式化时间戳为 天时分秒
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatCustomerColoseTime(long timeStamp) {

        // For 90,061,000 ms this yields "01天01小时01分01秒"; padding only reaches two digits, so 100
        // days prints as "100".
        String time = null;
        try {
            // The value is a span in milliseconds, split into whole days, hours, minutes and
            // seconds.
            long day = timeStamp / DAY_BASE;
            long hour = (timeStamp % DAY_BASE) / (60 * 60 * 1000);
            long min = (timeStamp % (60 * 60 * 1000)) / (60 * 1000);
            long sec = (timeStamp % (60 * 1000)) / 1000;
            time = add(day) + "天" + add(hour) + "小时" + add(min) + "分" + add(sec) + "秒";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    public static String formatTime(long startTime, String formatStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        return sdf.format(new Date(startTime));
    }

    /**
     * days is the start date minus today's date in calendar days: 0, 1 and 2 pick the today,
     * tomorrow and day-after strings with an HH:mm time, larger values use the month-day pattern,
     * and a start on an earlier day returns null.
     */
    public static String changeStartShoppingTime(long startTime, long nowTime) {
        String startT = changeFormat.format(new Date(startTime));
        String nowT = changeFormat.format(new Date(nowTime));
        String time = null;
        int days = getSpanData(startT, nowT);
        if (days == 0) {
            time = PelvolinApp.getInstance().getString(R.string.shopping_today, formatTime(startTime, SHOPPING_FORMAT_1));
        } else if (days == 1) {
            time = PelvolinApp.getInstance().getString(R.string.shopping_tomorrow, formatTime(startTime, SHOPPING_FORMAT_1));
        } else if (days == 2) {
            time = PelvolinApp.getInstance().getString(R.string.shopping_after_tomorrow, formatTime(startTime, SHOPPING_FORMAT_1));
        } else if (days > 2) {
            time = PelvolinApp.getInstance().getString(R.string.shopping_after, formatTime(startTime, SHOPPING_FORMAT_2));
        }
        return time;
    }

    //计算两个日期的天数差异，格式yyyyMMdd
    public static int getSpanData(String startTime, String endTime) {
        Date now = null;
        Date collectTime = null;
        try {
            now = changeFormat.parse(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            collectTime = changeFormat.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If either string failed to parse, its Date is still null and setTime throws a
        // NullPointerException, so both arguments must be yyyyMMdd strings.
        Calendar cal1 = new GregorianCalendar();
        Calendar cal2 = new GregorianCalendar();
        cal1.setTime(now);
        cal2.setTime(collectTime);

        // Start minus end in whole days, rounded, so a 23- or 25-hour daylight-saving day still
        // counts as one. Two local midnights three days apart give 3.
        return (int) Math.round((cal1.getTimeInMillis() - cal2.getTimeInMillis()) / (double) DAY_BASE);
    }

    /**
     * One day or more shows days and hours, otherwise hours and minutes; seconds never show.
     * 97,200,000 ms gives "01天03时" and 5,400,000 ms gives "01时30分".
     */
    public static String countDownExpireTime(long ts) {
        long day = ts / DAY_BASE;
        long hour = (ts - day * DAY_BASE) / (60 * 60 * 1000);
        long min = ((ts - day * DAY_BASE) - hour * (60 * 60 * 1000)) / (60 * 1000);

        if (day > 0)
            return add(day) + "天" + add(hour) + "时";
        else
            return add(hour) + "时" + add(min) + "分";
    }

    /**
     * 小于10前面补零处理
     */
    public static String add(long ts) {
        // Pads any one-character value, so 0 to 9 become "00" to "09"; "-5" already has two
        // characters and stays as it is.
        String temp = String.valueOf(ts);
        if (temp.length() <= 1) {
            return "0" + temp;
        } else {
            return temp;
        }
    }

    /**
     * 秒转毫秒
     */
    public static long changeTimeFromServer(String serverCurrentTime) {
        // Converts a seconds string to milliseconds; null or non-numeric input is caught and gives
        // 0.
        long times = 0;
        try {
            times = Long.parseLong(serverCurrentTime) * 1000;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return times;
    }
}
