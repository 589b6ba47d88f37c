/*
 * Turns one JSON sign-in response into a month of day entries for a calendar grid. The constructor
 * reads the tip texts and a seconds timestamp, then derives today's day of month, the month-day
 * label and the weekday of the 1st. It walks the list array once, giving each SignRecordItem a
 * weekday, a today flag, and marks for the first and last item of each run of signed days. The
 * getters then expose the finished list and values.
 */
package com.pelvolin.ui.activitycenter.bean;

import com.base.http.utils.MiscUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPSignRecord implements Serializable{
    /**
     * Starts empty, so a null input or a missing or empty list leaves zero items rather than null.
     */
    private List<SignRecordItem> signRecordItems = new ArrayList<>();

    private String dayTips;/*连续签到奖励文案提示*/
    private String pointDayTips;/*连续签到奖励文案提示*/
    private String monthDay;/*当天的月日文案*/
    private int today;//月内第几天
    private int day_of_week;//当月1号位于周几
    /**
     * Kept as the raw string from the response and read as Unix seconds.
     */
    private String datatime;

    public JPSignRecord(JSONObject jsonObject) {
        if (jsonObject != null) {
            dayTips = jsonObject.optString("dayTips");
            pointDayTips = jsonObject.optString("pointDayTips");
            datatime = jsonObject.optString("datatime");
            Date dateUtil = null;
            // A missing or non-numeric timestamp throws and falls back to the device clock, so
            // today and the grid always get a date; for example "60" becomes 60000 ms.
            try {
                long dateTime = Long.parseLong(datatime);
                dateUtil = new Date(dateTime * 1000);
            } catch (Exception e) {
                dateUtil = new Date(System.currentTimeMillis());
            }
            JSONArray jArray = jsonObject.optJSONArray("list");

            //当前日期
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateUtil);
            today = calendar.get(Calendar.DAY_OF_MONTH);
            // Calendar months count from 0, hence the +1; day 5 of month index 2 gives "3月5日".
            monthDay = (calendar.get(Calendar.MONTH) + 1) + "月" + today + "日";

            // Moving to the 1st of the same month gives the weekday the grid starts on.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            //以周日为一周第一天
            calendar.setFirstDayOfWeek(Calendar.SUNDAY);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday whatever first day of week is
            // set; both variables get the same value, one to advance in the loop and one kept for
            // the getter.
            int first_day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
            day_of_week = calendar.get(Calendar.DAY_OF_WEEK);

            if (!MiscUtils.isEmpty(jArray)) {
                int j = 0;
                // Weekdays advance by one per item from the 1st, so the list is read as
                // consecutive days of the month starting at day 1.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jsonItem = jArray.optJSONObject(i);

                    SignRecordItem signRecordItem = new SignRecordItem(jsonItem);

                    //判断是星期几
                    if (i == 0) {
                        signRecordItem.setWeek_of_day(first_day_of_week);
                    } else {
                        // Wraps Saturday (7) to Sunday (1); a month starting on Thursday (5) gives
                        // items 0 to 3 the weekdays 5, 6, 7, 1.
                        if (first_day_of_week % 7 == 0) {
                            first_day_of_week = 1;
                        } else {
                            first_day_of_week++;
                        }
                    }
                    //今天
                    if (String.valueOf(today).equals(signRecordItem.getDay())) {
                        signRecordItem.todaySign = true;
                    }

                    // j counts the current run of signed items; only the item that opens a run,
                    // while j is still 0, gets the first mark.
                    if ("1".equals(signRecordItem.getIs_checkout())) {
                        if (j == 0) {
                            signRecordItem.setIs_first_continuity_sign(1);
                        }
                        j += 1;
                    } else {
                        // An unsigned item after a run marks the previous item as the run's last;
                        // get(i - 1) works because every item is added, keeping list index equal
                        // to i. A run that reaches the end of the list gets no last mark.
                        if (j >= 1) {
                            SignRecordItem signRecordItem1 = signRecordItems.get(i - 1);
                            signRecordItem1.setIs_last_continuity_sign(1);
                        }
                        j = 0;
                    }
                    // Runs for every item, so item 0 also ends with the start weekday and later
                    // items with the advanced value.
                    signRecordItem.setWeek_of_day(first_day_of_week);
                    signRecordItems.add(signRecordItem);
                }
            }
        }
    }

    public List<SignRecordItem> getSignRecordItems() {
        return signRecordItems;
    }

    public String getDayTips() {
        return dayTips;
    }

    public String getPointDayTips() {
        return pointDayTips;
    }

    public int getDay_of_week() {
        return day_of_week;
    }

    public String getMonthDay() {
        return monthDay;
    }

    public int getToday() {
        return today;
    }

    /**
     * As an inner class each item belongs to the record that built it; only the outer constructor
     * sets its weekday, today flag and continuity marks.
     */
    public class SignRecordItem implements Serializable {
        String day;
        String is_checkout;
        String imgurl;
        private int is_first_continuity_sign;      //是否是连续签到中第一次
        private int is_last_continuity_sign;       //是否是连续签到的最后一次
        private int week_of_day;                   //星期几
        private boolean todaySign;

        /**
         * Missing keys read as "" through optString, while a null object leaves day, is_checkout
         * and imgurl null.
         */
        SignRecordItem(JSONObject jsonObject) {
            if (jsonObject != null) {
                day = jsonObject.optString("day");
                is_checkout = jsonObject.optString("is_checkout");//1,0
                imgurl = jsonObject.optString("imgurl");
            }
        }

        public String getImgurl() {
            return imgurl;
        }

        public boolean isTodaySign() {
            return todaySign;
        }

        public void setWeek_of_day(int week_of_day) {
            this.week_of_day = week_of_day;
        }

        public String getDay() {
            return day;
        }

        public String getIs_checkout() {
            return is_checkout;
        }

        public void setIs_first_continuity_sign(int is_first_continuity_sign) {
            this.is_first_continuity_sign = is_first_continuity_sign;
        }

        public int getIs_first_continuity_sign() {
            return is_first_continuity_sign;
        }

        public int getIs_last_continuity_sign() {
            return is_last_continuity_sign;
        }

        public void setIs_last_continuity_sign(int is_last_continuity_sign) {
            this.is_last_continuity_sign = is_last_continuity_sign;
        }

        public int getWeek_of_day() {
            return week_of_day;
        }
    }
}
