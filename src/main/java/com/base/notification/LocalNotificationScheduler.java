/*
 * Schedules local notifications through AlarmManager and posts or cancels them, keyed by a string
 * type. Every scheduling method first makes sure the type has a stored id. It then registers a
 * broadcast PendingIntent aimed at MJpNotificationReceiver, using that id as the request code and
 * carrying the type, the target Intent and the trigger time as extras. When the receiver calls
 * showNotification, the same id is used as the notification id and as the request code of the
 * click PendingIntent for NotificationClickReceiver. One type therefore maps to one alarm, one
 * shown notification and one click action, which are replaced or cancelled together.
 */
package com.base.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.http.PreferenceUtils;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.TimeUtil;
import com.pelvolin.res.AppResources.AppDrawables;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class LocalNotificationScheduler {
	private static final String TAG = "JpNotificationManager";
	/**
	 * Application context captured once when the class loads; every system service below is
	 * fetched from it.
	 */
	private static Context appContext = AppEngine.getApplication();

	/**
	 * 每天的特定时刻触发通知时间
	 *
	 * @param intent
	 * @param INTERVAL
	 *            定时时间间隔
	 * @param viewType
	 *            类型
	 * @param hour
	 *            小时
	 * @param minute
	 *            分钟
	 * @param second
	 *            秒
	 *
	 */
	public static void scheduleDailyAlarm(Intent intent, long INTERVAL, String viewType, int hour, int minute, int second){

		// Uses today's date at the given time. A time already past today is moved to the same
		// time tomorrow before being passed to setRepeating.
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		// Clearing milliseconds makes the first trigger fall exactly on the requested second.
		calendar.set(Calendar.MILLISECOND, 0);
		// A time equal to now also moves to tomorrow; e.g. hour 8 requested at 9:00 gives 8:00 the
		// next day.
		if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		long calendarTime = calendar.getTimeInMillis();

		// The id must be reserved before createReceiverIntent and the log call read it; on first
		// use of a type they would otherwise get 0.
		reserveId(viewType);

		AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
		// INTERVAL is in milliseconds, so a daily repeat passes one day's worth. Because the
		// PendingIntent reuses the type's request code with FLAG_UPDATE_CURRENT, calling this
		// again for the same type replaces the earlier alarm and its extras.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendarTime, INTERVAL, createReceiverIntent(calendarTime, intent, viewType));

		LogUtils.logWarning(TAG, viewType + "设置循环指定时间通知栏成功，时间为" + calendarTime + "---" + hour + ":" + minute + ":" + second + " ---id= " + getNotificationId(viewType));
	}

	/**
	 * 从指定时间开始按间隔循环触发通知
	 *
	 * @param intent
	 * @param INTERVAL
	 *            定时时间间隔
	 * @param viewType
	 *            类型
	 * @param triggerAtTime
	 *            首次触发时间
	 */
	public static void scheduleRepeatingAlarm(Intent intent, long INTERVAL, String viewType, long triggerAtTime){

		// triggerAtTime is an absolute wall-clock time in milliseconds; unlike the one-shot
		// methods, a time already in the past is not checked with isExpired here.
		reserveId(viewType);

		AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, INTERVAL, createReceiverIntent(triggerAtTime, intent, viewType));

		LogUtils.logWarning(TAG, viewType + "设置循环指定时间通知栏成功，时间为" + TimeUtil.formatTimeOfDay(triggerAtTime) + " ---id= " + getNotificationId(viewType));
	}

	/**
	 * 在指定时间（单位秒）触发通知
	 *
	 * @param intent
	 * @param viewType
	 * @param triggerAtTime
	 */
	public static void scheduleAlarmInSeconds(Intent intent, String viewType, String triggerAtTime) {
		try {

			// triggerAtTime is epoch seconds as text, turned into milliseconds; e.g. "1500"
			// becomes 1500000. A non-numeric string throws NumberFormatException, which the catch
			// below swallows, so nothing is scheduled.
			long delayed_time = (long) 1000 * Long.parseLong(triggerAtTime);

			// Times strictly before now are dropped without scheduling or reserving an id.
			if (!isExpired(delayed_time)) {

				reserveId(viewType);

				AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
				alarmManager.set(AlarmManager.RTC_WAKEUP, delayed_time, createReceiverIntent(delayed_time, intent, viewType));

				LogUtils.logWarning(TAG, viewType + "设置直播通知栏成功，时间为"+ TimeUtil.formatTimeOfDay(delayed_time) +" ---id= " + getNotificationId(viewType));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 指定时间触发通知
	 *
	 * @param intent
	 * @param viewType
	 * @param delayed_time
	 */
	public static void scheduleAlarmAt(Intent intent, String viewType, long delayed_time) {
		if (!isExpired(delayed_time)) {

			reserveId(viewType);

			AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, delayed_time, createReceiverIntent(delayed_time, intent, viewType));

			LogUtils.logWarning(TAG, viewType + "设置延时通知栏成功，时间为" + TimeUtil.formatTimeOfDay(delayed_time) + " ---id= " + getNotificationId(viewType));
		}
	}

	/**
	 * 一定时间后触发通知
	 *
	 * @param intent
	 * @param viewType
	 * @param delayed_time
	 */
	public static void scheduleAlarmAfter(Intent intent, String viewType, long delayed_time){

		// delayed_time here is a relative delay in milliseconds added to now; a negative delay
		// yields a past time that isExpired rejects.
		long triggerTime = System.currentTimeMillis() + delayed_time;

		if (!isExpired(triggerTime)) {

			reserveId(viewType);

			AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, createReceiverIntent(triggerTime, intent, viewType));

			LogUtils.logWarning(TAG, viewType + "设置延时通知栏成功，时间为" + TimeUtil.formatTimeOfDay(triggerTime) + " ---id= " + getNotificationId(viewType));
		}
	}

	/**
	 * 取消定时通知及已显示的通知
	 *
	 * @param intent
	 * @param viewType
	 */
	public static void cancelScheduledAlarm(Intent intent, String viewType) {
		AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
		// PendingIntent matching ignores extras, so the 0 passed as SHOW_TIME still finds the
		// alarm registered for the same receiver class with the type's id as request code.
		alarmManager.cancel(createReceiverIntent(0, intent, viewType));

		// Also removes a notification of this type that is already shown, since both use the same
		// id.
		cancelNotification(viewType);

		LogUtils.logWarning(TAG, viewType + "取消延时通知栏成功");
	}

	/**
	 * Builds the alarm's broadcast; FLAG_UPDATE_CURRENT overwrites the extras of an existing
	 * matching PendingIntent, so the latest scheduling call for a type wins.
	 */
	private static PendingIntent createReceiverIntent(long delayed_time, Intent intent, String viewType) {
		Intent notifyIntent = new Intent(appContext,MJpNotificationReceiver.class);
		notifyIntent.putExtra("VIEW_TYPE", viewType);
		notifyIntent.putExtra("TARGET_INTENT", intent);
		notifyIntent.putExtra("SHOW_TIME", delayed_time);
		return PendingIntent.getBroadcast(appContext, getNotificationId(viewType), notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Click broadcast for the posted notification; the label travels as CONTENT and is logged by
	 * NotificationClickReceiver.
	 */
	private static PendingIntent createClickIntent(Intent intent, String viewType, String label) {
		Intent notificationIntent = new Intent(appContext, NotificationClickReceiver.class);
		notificationIntent.putExtra("VIEW_TYPE", viewType);
		notificationIntent.putExtra("TARGET_INTENT", intent);
		notificationIntent.putExtra("CONTENT", label);
		return PendingIntent.getBroadcast(appContext, getNotificationId(viewType), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * 显示通知
	 *
	 * @param viewType
	 * @param content_title
	 * @param content_text
	 * @param intent
	 */
	public static void showNotification(String viewType, String content_title, String content_text, Intent intent) {
		// A null intent means nothing is logged or shown.
		if (intent != null) {

			if(intent.getExtras()!=null) {
				// SHOW_TIME was copied into the target intent by MJpNotificationReceiver; it is
				// read here only for logging.
				long show_time = intent.getExtras().getLong("SHOW_TIME");
				LogUtils.logWarning(TAG, "SHOW_TIME = " + show_time);
			}

			// Logged when the notification is posted, with the content text as label.
			StatistFacade.logEventWithLabel("click_push_local", content_text);

			//获取通知service
			NotificationManager notificationManager =(NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
			//设置点击跳转的页面
			PendingIntent pendingintent = createClickIntent(intent, viewType, content_text);

			//设置图片,通知标题,提示方式等属性
			Bitmap bitmap = BitmapFactory.decodeResource(appContext.getResources(), AppDrawables.app_icon);
			NotificationCompat.Builder mBuilder;
			// The builder comes from NotificationHelper so that on Android O and later it is bound
			// to the local notification channel.
			mBuilder = NotificationHelper.getInstance().newBuilder();
			mBuilder.setAutoCancel(true)                        //点击后自动消失
					.setContentText(content_text)
					.setTicker(content_title)
					.setContentTitle(content_title)
					.setContentIntent(pendingintent)
					.setLargeIcon(bitmap)
					.setDefaults(Notification.DEFAULT_SOUND);   //铃声

			if (Build.VERSION.SDK_INT >= 21) {
				mBuilder.setSmallIcon(AppDrawables.app_icon_small_alpha);
			} else {
				mBuilder.setSmallIcon(AppDrawables.app_icon_small);
			}

			// Posting under the type's id replaces any notification of the same type still shown.
			Notification notification = mBuilder.build();

			//发送该通知
			notificationManager.notify(getNotificationId(viewType), notification);
		}
	}

	private static void cancelNotification(String viewType) {
		//获取通知service
		NotificationManager notificationManager = (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// A type that was never reserved yields id 0 here.
		notificationManager.cancel(getNotificationId(viewType));

		LogUtils.logWarning(TAG, "取消通知栏成功");
	}

	/**
	 * 判断是否过期
	 *
	 * @param delayedTime
	 * @return 是否已过期
	 */
	public static boolean isExpired(long delayedTime) {
		boolean expired = false;
		// 判断如果通知时间已过当前时间，则不显示
		if (System.currentTimeMillis() - delayedTime > 0) {
			LogUtils.logWarning(TAG, "已超过当前时间，不显示通知栏");
			expired = true;
		}
		return expired;
	}

	/**
	 * 首次使用时为该类型分配随机id
	 *
	 * @param viewType
	 * @return
	 */
	private static boolean reserveId(String viewType) {
		// Short-circuit keeps an existing id; only when the stored value is 0 is a new random id
		// in 1..25000 saved, and true is returned only if that save reports success. Ids are never
		// 0, so 0 can stand for unassigned.
		return (getNotificationId(viewType) == 0)
				&& PreferenceUtils.saveInt(viewType, new Random().nextInt(25000) + 1);
	}

	/**
	 * 获取该类型保存的通知id，未分配时为0
	 *
	 * @param viewType
	 * @return
	 */
	private static int getNotificationId(String viewType) {
		// The type string itself is the preference key.
		int id =  PreferenceUtils.getIntWithDefault(viewType, 0);

		LogUtils.logVerbose(TAG, "id = " + id);

		return id;
	}

}
