/*
 * Turns a favourite goods' start time, given in seconds, into a short Chinese label for when
 * buying opens. The label is today, tomorrow or the day after with the hour and minute, or the
 * month and day when the start is three or more days ahead. One lazily created instance reuses its
 * two Calendars and its StringBuilder on every call, so each call overwrites the state left by the
 * one before. The Calendars use the device's default time zone.
 */
package com.pelvolin.ui.favor.manager;

import java.util.Calendar;
import java.util.Locale;

/**
 * 收藏时间显示管理Util
 */
public class FavorTimeTextManager {

    private static FavorTimeTextManager sManager;

    private StringBuilder mFormatTimeSB;
    private Calendar mCurrCalender;
    private Calendar mTargetCalender;

    private FavorTimeTextManager() {
        mFormatTimeSB = new StringBuilder();
        mCurrCalender = Calendar.getInstance(Locale.CHINA);
        mTargetCalender = Calendar.getInstance(Locale.CHINA);
    }

    public static FavorTimeTextManager getInstance() {
        if (sManager == null) {
            sManager = new FavorTimeTextManager();
        }
        return sManager;
    }

    public String getFavorTimeText(String favortime) {
        String tmpFavorTimeText = "10:00开抢";
        try {
            // A null or unparsable input throws NumberFormatException, which is swallowed and
            // leaves the default label. A start on an earlier day also keeps the default, since a
            // negative offset matches no branch.
            long favorLongTime = Long.parseLong(favortime) * 1000;
            mCurrCalender.setTimeInMillis(System.currentTimeMillis());
            mTargetCalender.setTimeInMillis(favorLongTime);

            int currYear = mCurrCalender.get(Calendar.YEAR);
            int currDayOfYear = mCurrCalender.get(Calendar.DAY_OF_YEAR);

            int targetYear = mTargetCalender.get(Calendar.YEAR);
            int targetDayOfYear = mTargetCalender.get(Calendar.DAY_OF_YEAR);
            int targetHour = mTargetCalender.get(Calendar.HOUR_OF_DAY);
            int targetMinute = mTargetCalender.get(Calendar.MINUTE);

            // When the years differ, the day-of-year values are moved onto one scale. For example,
            // if today is day 365 of a 365-day year and the target is day 1 of the next year, the
            // target becomes 1 + 365 = 366 and the offset is 1.
            if (currYear < targetYear) {
                targetDayOfYear += getDayOfYear(currYear);
            } else if (currYear > targetYear) {
                targetDayOfYear -= getDayOfYear(targetYear);
            }

            int offsetDay = targetDayOfYear - currDayOfYear;
            if (offsetDay >= 3) {
                int targetMonth = mTargetCalender.get(Calendar.MONTH) + 1;// Calendar的月份从0开始，需要+1
                int targetDay = mTargetCalender.get(Calendar.DAY_OF_MONTH);
                tmpFavorTimeText = String.format("%s开抢", targetMonth + "月" + targetDay + "日");
            } else if (offsetDay == 2) {
                tmpFavorTimeText = String.format("后日%s开抢", getStandTimeString(targetHour, targetMinute));
            } else if (offsetDay == 1) {
                tmpFavorTimeText = String.format("明日%s开抢", getStandTimeString(targetHour, targetMinute));
            } else if (offsetDay == 0) {
                tmpFavorTimeText = String.format("今日%s开抢", getStandTimeString(targetHour, targetMinute));
            }
        } catch (NumberFormatException e) {

        }

        return tmpFavorTimeText;
    }


    private String getStandTimeString(int hour, int minute) {
        // Clears the shared builder, then pads each part to two digits: hour 9 and minute 5 give
        // "09:05".
        mFormatTimeSB.delete(0, mFormatTimeSB.length());
        if (hour < 10) {
            mFormatTimeSB.append(0).append(hour);
        } else {
            mFormatTimeSB.append(hour);
        }
        mFormatTimeSB.append(":");
        if (minute < 10) {
            mFormatTimeSB.append(0).append(minute);
        } else {
            mFormatTimeSB.append(minute);
        }
        return mFormatTimeSB.toString();
    }

    private int getDayOfYear(int year) {
        // Returns 366 for years divisible by 4 but not by 100, and for years divisible by 400;
        // every other year gets 365.
        if ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0)) {
            return 366;
        }
        return 365;
    }
}
