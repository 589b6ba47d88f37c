/*
 * Converts timestamps for display and supplies a "current time" corrected toward server time.
 * getSystemCurrTimeTypeLong adds time elapsed since boot to a stored server time, or falls back to
 * the device clock plus a stored delta; getSpanData and isReachTime build on it. getResultTime and
 * getSysResultTime turn a seconds string into milliseconds, then classify it by chaining IsToday,
 * IsYesterday, getGapCount and getWeek, where IsToday, IsYesterday and getGapCount compare against
 * the device clock. The start-time formatters choose a string resource by how many calendar days
 * ahead getSpanData reports.
 */
package com.pelvolin.util;

import android.os.SystemClock;
import android.text.TextUtils;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.lib.Logger;
import com.pelvolin.lib.SharedPrefsHelper;
import com.pelvolin.ui.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Description:  时间处理
 */
public class TimeUtil {
	/**
	 * Milliseconds in one day: 24 * 60 * 60 * 1000.
	 */
	private static final long DAY_BASE = 86400000;
	private static TimeUtil timeUtil;
	/**
	 * Parses the yy/MM/dd strings made by getTimeStr1 inside getSpanData.
	 */
	private static SimpleDateFormat changeFormat = new SimpleDateFormat("yy/MM/dd");
	/**
	 * One formatter per thread; its pattern matches getTimeStr output, which is what IsToday and
	 * IsYesterday expect to parse.
	 */
	private ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

	/**
	 * Created lazily on first call; later calls return the same instance.
	 */
	public static TimeUtil getInstance(){
		if(timeUtil == null){
			timeUtil = new TimeUtil();
		}
		return timeUtil;
	}

	/**
	 * 获取当前系统时间（毫秒）的字符串
	 * @return
	 */
	public String getSystemCurrentTime(){
		return String.valueOf(getSystemCurrTimeTypeLong());
	}

	/**
	 * With sync, the result is the stored server time plus elapsedRealtime minus the elapsed value
	 * stored alongside it: server 1,000,000, stored elapsed 5,000, elapsed now 8,000 gives
	 * 1,003,000.
	 */
	public long getSystemCurrTimeTypeLong(){
		long sysCurrTime = 0;
		// Without a successful config sync, the stored server values are ignored entirely.
		if(SharedPrefsHelper.getBoolean("sync_config_success")){
			long server_current_time = SharedPrefsHelper.getLong("server_current_time");
			long system_current_time = SharedPrefsHelper.getLong("system_current_time");
			long current_time = SystemClock.elapsedRealtime() - system_current_time;
			// A missing server time, or an elapsed value that is not positive or from an earlier
			// boot (elapsedRealtime restarts at boot), falls back to the device clock plus the
			// stored delta.
			if(server_current_time > 0 && current_time > 0
					&& SharedPrefsHelper.getInt("system_boot_count", -1) == com.base.http.utils.TimeUtil.getBootCount()){
				sysCurrTime = server_current_time + current_time;
			}else{
				sysCurrTime = ConfigPrefs.getInstance(AppContextHolder.getContext()).getDeltatime() + System.currentTimeMillis();
			}
		}else{
			sysCurrTime = ConfigPrefs.getInstance(AppContextHolder.getContext()).getDeltatime() + System.currentTimeMillis();
		}
		return sysCurrTime;
	}

	/**判断当前日期是否是今天
     * @param sDate
     * @return boolean
     * @throws ParseException
     */

    public boolean IsToday(String sDate) throws ParseException
    {
        // The string must match yyyy-MM-dd HH:mm:ss or a ParseException is thrown; the match
        // compares year and day of year in the default time zone.
        boolean b = false;
        Calendar today = Calendar.getInstance();
        Calendar targetDay = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));
        targetDay.setTime(dateFormater.get().parse(sDate));
        // 判断日期是否相同
        if (targetDay.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && targetDay.get(Calendar.DAY_OF_YEAR)
                - today.get(Calendar.DAY_OF_YEAR) == 0)
        {
            b = true;
        }
        return b;
    }
    /**判断当前日期是否是昨天
     * @param sDate
     * @return boolean
     * @throws ParseException
     */

    public boolean IsYesterday(String sDate) throws ParseException
    {
        boolean b = false;
        Calendar today = Calendar.getInstance();
        Calendar targetDay = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));
        targetDay.setTime(dateFormater.get().parse(sDate));
        // 判断日期是否为前一天
        today.add(Calendar.DATE, -1);
        if (targetDay.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && targetDay.get(Calendar.DAY_OF_YEAR)
                - today.get(Calendar.DAY_OF_YEAR) == 0)
        {
            b = true;
        }
        return b;
    }


	/**
	 * Returns Calendar.AM (0) or Calendar.PM (1) in the default time zone.
	 */
	private int getAmOrPm(long time){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return calendar.get(Calendar.AM_PM);
	}

	/**
	 * 计算今天与给定日期相差的天数（均取0点0分0秒）
	 * @param startTime 时间戳（秒）
	 * @return 0 - 今天
	 *         1 - 昨天
	 *         负数 - 以后的日期
	 */
	public int getGapCount(long startTime) {
		// startTime is in seconds and is scaled to milliseconds here.
		Date d1 = new Date(startTime * 1000);
		Calendar cal = Calendar.getInstance();
		cal.setTime(d1);
		cal.set(Calendar.HOUR_OF_DAY, 0);

		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Date d2 = new Date(System.currentTimeMillis());
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(d2);
		cal2.set(Calendar.HOUR_OF_DAY, 0);
		cal2.set(Calendar.MINUTE, 0);
		cal2.set(Calendar.SECOND, 0);
		cal2.set(Calendar.MILLISECOND, 0);

		// Rounded, so a 23- or 25-hour daylight-saving day still counts as one.
		return (int) Math.round((cal2.getTime().getTime() - cal.getTime().getTime()) / (double) DAY_BASE);
	}

	/**
	 * Takes seconds; the format and parse round trip leaves the calendar at local midnight, and
	 * only the weekday is read. If parsing failed, the calendar would keep the current time and
	 * report today's weekday.
	 */
	private  String getWeek(long sysTime){
		String weekStr = "星期";
		SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = sdf.format(new Date(sysTime * 1000));
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(sdf.parse(dateStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		switch (calendar.get(Calendar.DAY_OF_WEEK)){
			case Calendar.SUNDAY:
				weekStr = weekStr + "天";
				break;
			case Calendar.MONDAY:
				weekStr = weekStr + "一";
				break;
			case Calendar.TUESDAY:
				weekStr = weekStr + "二";
				break;
			case Calendar.WEDNESDAY:
				weekStr = weekStr + "三";
				break;
			case Calendar.THURSDAY:
				weekStr = weekStr + "四";
				break;
			case Calendar.FRIDAY:
				weekStr = weekStr + "五";
				break;
			case Calendar.SATURDAY:
				weekStr = weekStr + "六";
				break;
		}
		return weekStr;
	}

	/**
	 * Any SimpleDateFormat pattern; an invalid pattern throws IllegalArgumentException.
	 */
	public String formetTime(long time, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date(time));
	}

	/**
	 * 获得时间
	 * @param times
	 *            例:1196159381000
	 * @return 格式:2012-03-31 21:16:21
	 */
	public String getTimeStr(long times) {
		Date d = new Date(times);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(d);
	}

	/**
	 * 获得时间
	 * @param times
	 *            例:1196159381000
	 * @return 格式:12/03/31
	 */
	private String getTimeStr1(long times) {
		Date d = new Date(times);
		SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
		return sdf.format(d);
	}

	/**
	 * 获得时间
	 * @param times
	 *            例:1196159381000
	 * @return 格式:xxxx年xx月xx日
	 */
	public String getTimeStr2(long times) {
		Date d = new Date(times);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		return sdf.format(d);
	}

	/**
	 *
	 * @param times
	 *            例:1196159381000
	 * @return 格式:HH:MM xx:xx
	 */
	public String getTimeStr3(long times) {
		Date d = new Date(times);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(d);
	}

	/**
	 * Fields are not zero-padded, so 9 h 5 min 7 s gives 9:5:7.
	 */
	public String getTimeStr4(long times) {
		Date d = new Date(times);
		SimpleDateFormat sdf = new SimpleDateFormat("H:m:s");
		return sdf.format(d);
	}

	public String getTimeStr5(long times) {
		Date d = new Date(times);
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
		return sdf.format(d);
	}


	/**
	 * 如果是今天，需要显示“上午”或“下午”
	 * 如果是昨天，显示“昨天”, 七天内显示星期，否则显示yy/MM/dd
	 * @param time 格式为 例:1196159381
	 */
	public String getResultTime(String time) throws ParseException{
		// Appending three zeros scales seconds to milliseconds: "1196159381" becomes
		// 1196159381000; non-numeric input throws NumberFormatException.
		long timeReal = Long.parseLong(time + "000");
		Logger.d("feiye","timee="+timeReal);
		// Formatted with the pattern IsToday and IsYesterday parse, so they get a string they
		// accept.
		String formatstr = getTimeStr(timeReal);
		Logger.d("feiye", "formatstr=" + formatstr);
		// Order matters: getGapCount also returns 0 and 1 for today and yesterday, so those cases
		// must be caught first.
		if(IsToday(formatstr)) {
			if(getAmOrPm(timeReal) == 0)
				return "上午" + getTimeStr3(timeReal);
			else
				return "下午" + getTimeStr3(timeReal);
		}else if(IsYesterday(formatstr)){
			return "昨天";
		}else if(getGapCount(timeReal / 1000) <= 7){
			return getWeek(timeReal / 1000);
		}else{
			return getTimeStr1(timeReal);
		}
	}

	/**
	 * 系统时间格式显示
	 * @param time 时间戳 格式为 例:1196159381
	 */
	public String getSysResultTime(String time) throws ParseException{
		long timeReal = Long.parseLong(time + "000");
		Logger.d("feiye","timee="+timeReal);
		String formatstr = getTimeStr(timeReal);
		Logger.d("feiye", "formatstr=" + formatstr);
		String countTime = getTimeStr3(timeReal);
		int amOrPm = getAmOrPm(timeReal);//0 上午， 1 下午
		String strDateTime ="";
		if(IsToday(formatstr)) {// 今天
			strDateTime = amOrPm == 0 ? "上午"+countTime : "下午"+countTime;
		}else if(IsYesterday(formatstr)){// 昨天
			strDateTime = amOrPm == 0 ? "昨天 上午"+countTime : "昨天 下午"+countTime;
		}else if(getGapCount(timeReal / 1000) <= 7){// 七天内
			String day = getWeek(timeReal / 1000);
			strDateTime = amOrPm == 0 ? day + " 上午"+countTime : day+" 下午"+countTime;
		}else{// 七天前
			strDateTime = amOrPm == 0 ? getTimeStr2(timeReal)+" 上午"+countTime : getTimeStr2(timeReal)+" 下午"+countTime;
		}
		return strDateTime;
	}

	/**
	 * Takes milliseconds. Results 0, 1 and 2 days ahead get their own resource with HH:mm, later
	 * days show month, day and time, and past dates return null.
	 */
	public String formetStartShoppingTime(long startTime){
		String startTimeStr = null;
		// getTimeStr1 drops the time of day, so the span counts calendar days rather than 24-hour
		// periods.
		int time = getSpanData(getTimeStr1(startTime));
		if(time == 0){
			startTimeStr = AppContextHolder.getContext().getString(R.string.shopping_today, getTimeStr3(startTime));
		}else if(time == 1){
			startTimeStr = AppContextHolder.getContext().getString(R.string.shopping_tomorrow, getTimeStr3(startTime));
		}else if(time == 2){
			startTimeStr = AppContextHolder.getContext().getString(R.string.shopping_after_tomorrow, getTimeStr3(startTime));
		}else if(time > 2){
			startTimeStr = AppContextHolder.getContext().getString(R.string.shopping_after, getTimeStr5(startTime));
		}
		return startTimeStr;
	}

	/**
	 * Same day mapping as formetStartShoppingTime, using the starttime string resources.
	 */
	public String formetStartTimeNoSpace(long startTime){
		String startTimeStr = null;
		int time = getSpanData(getTimeStr1(startTime));
		if(time == 0){
			startTimeStr = AppContextHolder.getContext().getString(R.string.starttime_today, getTimeStr3(startTime));
		}else if(time == 1){
			startTimeStr = AppContextHolder.getContext().getString(R.string.starttime_tomorrow, getTimeStr3(startTime));
		}else if(time == 2){
			startTimeStr = AppContextHolder.getContext().getString(R.string.starttime_after_tomorrow, getTimeStr3(startTime));
		}else if(time > 2){
			startTimeStr = AppContextHolder.getContext().getString(R.string.starttime_after, getTimeStr5(startTime));
		}
		return startTimeStr;
	}

	/**
	 * Compares the given yy/MM/dd date with today's date, both at midnight, and returns the
	 * difference in days.
	 */
	private int getSpanData(String date){
		Date d1 = null;
		try {
			d1 = changeFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date d2 = null;
		try {
			// Today comes from the corrected clock, not the raw device clock.
			d2 = changeFormat.parse(getTimeStr1(getSystemCurrTimeTypeLong()));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		long diff = 0;

		GregorianCalendar dateCalendar = new GregorianCalendar();
		GregorianCalendar currentCalendar = new GregorianCalendar();
		dateCalendar.setTime(d1);
		currentCalendar.setTime(d2);

		diff = dateCalendar.getTimeInMillis()
				- currentCalendar.getTimeInMillis();
		// For example, a date two days ahead gives 2 * 86400000 / 86400000 = 2. Rounded, so a 23-
		// or 25-hour daylight-saving day still counts as one.
		return (int) Math.round(diff / (double) DAY_BASE);
	}

	/**
	 * Target is in milliseconds; reaching it exactly counts as reached.
	 */
	public boolean isReachTime(long targetTimeLong){
		long systemCurrentTime = getSystemCurrTimeTypeLong();
		if (systemCurrentTime >= targetTimeLong) {
			return true;
		}
		return false;
	}

	/**
	 * Null or empty input returns 0, and so does non-numeric input after its stack trace is
	 * printed; "1500" gives 1500000.
	 */
	public static long changeTimeSToMs(String timeSeconds){
		if(!TextUtils.isEmpty(timeSeconds)){
			try {
				long time = Long.parseLong(timeSeconds);
				return time * 1000;
			}catch (NumberFormatException e){
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Same handling as changeTimeSToMs but without scaling.
	 */
	public long changeTimeToLong(String time){
		if(!TextUtils.isEmpty(time)){
			try{
				return Long.parseLong(time);
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
		}
		return 0;
	}
}
