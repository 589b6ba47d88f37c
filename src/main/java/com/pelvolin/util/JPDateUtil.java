/*
 * Turns a Unix time in seconds into a label relative to today: the time is formatted with the
 * caller's pattern and prefixed with 今日 or 明日, or with the day of month plus 日, and inside the
 * current hour it is just 正在.
 */
package com.pelvolin.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class JPDateUtil {


    /**
     * Null or empty input gives "", a value of zero or less gives "0", and input that fails to
     * parse, or a bad pattern, is caught and gives "".
     */
    public static String secondToHour(String tiemStr,String formatStr) {
        String time = "";
        if(tiemStr != null && !"".equals(tiemStr)){
            try {
                long lo = Long.parseLong(tiemStr);
                if (lo > 0) {
                    DateFormat dateFormat = new SimpleDateFormat(formatStr);
                    long dateLong = lo*1000;
                    time = dateFormat.format(dateLong);

                    Calendar currDate = Calendar.getInstance();
                    currDate.setTimeInMillis(dateLong);
                    Calendar now = Calendar.getInstance();
                    Calendar tomorrow = (Calendar) now.clone();
                    // The year and day of year are compared on a copy moved one day ahead, so
                    // month and year ends work, e.g. 31 December to 1 January.
                    tomorrow.add(Calendar.DAY_OF_YEAR, 1);

                    if (currDate.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                            && currDate.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
                        if (currDate.get(Calendar.HOUR_OF_DAY) == now.get(Calendar.HOUR_OF_DAY)) {
                            time = "正在";// 进行中
                        } else {
                            time = "今日" +time;// 今日
                        }
                    } else if (currDate.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR)
                            && currDate.get(Calendar.DAY_OF_YEAR) == tomorrow.get(Calendar.DAY_OF_YEAR)) {
                        time = "明日" + time;// 明日
                    } else {
                        time = currDate.get(Calendar.DATE) + "日" +time;// 几号
                    }

                } else if (lo <= 0) {
                    time = "0";
                }
            } catch (Exception e) {
                time = "";
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * Pads to two digits: 7 gives "07", 12 stays "12".
     */
    private static String add(long m) {
        return m < 10 ? "0" + m : "" + m;
    }
}
