/*
 * Single static entry point for statistics. Every public method either forwards to another method
 * here or calls one of six StatistSender methods. Plain events go to sendPage. Labelled, timed and
 * page-view events go through sendEvent to sendClick. Exposure events go to sendExposure or
 * sendExposureDetail, and session starts go to sendBootstrap and sendDevice. Nothing is sent while
 * enabled is false.
 */
package com.base.ib.statist;

import android.text.TextUtils;

import com.base.ib.statist.send.StatistSender;
import com.base.http.utils.TimeUtil;

/**
 * 数据统计上报入口门面
 *
 */
public class StatistFacade {

	/**
	 * Static and unsynchronized. Clearing it makes every method a no-op, and it is checked again
	 * at each forwarding step.
	 */
	public static boolean enabled = true;

	//开启session
	public static void startSession() {
		if (enabled) {
			StatistSender.sendBootstrap();
		}
	}

	//发送session信息
	public static void sendSessionInfo() {
		if (enabled) {
			StatistSender.sendDevice();
		}
	}

	//发送APP的事件
	public static void logEvent(String tag, String label) {
		if (enabled) {
			// Goes to sendPage with empty JSON, while logEventWithLabel goes through the click
			// path.
			logEventWithData(tag, label, "");
		}
	}

	//发送APP的事件(无标签)
	public static void logEvent(String tag) {
		// Has no check of its own; the enabled test is in logEvent(tag, label).
		logEvent(tag, "");
	}

	//发送带数据的事件
	public static void logEventWithData(String tag, String label, String jsonData) {
		if (enabled) {
			StatistSender.sendPage(tag, label, jsonData);
		}
	}

	//发送APP的访问页面
	public static void logPageView(String tag) {
		if (enabled) {
			// A page view is sent through sendClick with an empty label, not through sendPage.
			logEventWithLabel(tag, "");
		}
	}

	//发送APP的标签事件
	public static void logEventWithLabel(String tag, String label) {
		if (enabled) {
			logTimedEvent(tag, label, "");
		}
	}

	//发送带数据的时间事件
	public static void logTimedEvent(String tag, String label, String jsonData) {
		if (enabled) {
			String currentTime = currentTime();
			// Both time arguments get the same current time string, and the type is fixed at "1".
			sendEvent(tag, currentTime, currentTime, label, "1", "", jsonData);
		}
	}

	public static void sendEvent(String tag,String time,String timesec,String label, String type, String extra, String jsonData) {

		// A null or empty tag is dropped here, so every path through sendEvent needs a tag.
		if(enabled && !TextUtils.isEmpty(tag) ) {
			StatistSender.sendClick(tag,time,timesec,label,type,extra,jsonData);
		}
	}

	//发送带tag的事件
	public static void logTimedEventWithTag(String tag, String extra, String jsonData) {
		if (enabled) {
			String currentTime = currentTime();
			sendEvent(tag,currentTime,currentTime,"","1",jsonData,extra);
		}
	}

	//发送带是否曝光的事件
	public static void logEventRecord(String label, String extra, String jsonData, String sendLogDelayed) {
		if (enabled) {
			StatistSender.sendExposureDetail(label, extra, jsonData, sendLogDelayed);
		}
	}

	//发送曝光的事件
	public static void logRawEvent(String tag, String jsonData) {
		if (enabled) {
			StatistSender.sendExposure(tag, jsonData);
		}
	}

	// The forms below are the names the screens use for the calls above.

	//页面停留时长：开始时间、结束时间
	public static void logPageDuration(String starttime, String endtime) {
		// The first argument becomes the event tag and the second its label.
		logEvent(starttime, endtime);
	}

	public static void logPageTime(String starttime, String endtime) {
		logEvent(starttime, endtime);
	}

	public static void recordPageDuration(String starttime, String endtime) {
		logEvent(starttime, endtime);
	}

	public static void recordPageTime(String starttime, String endtime) {
		logEvent(starttime, endtime);
	}

	public static void reportPageDuration(String starttime, String endtime) {
		logEvent(starttime, endtime);
	}

	//页面停留时长，带服务端数据
	public static void reportPageDuration(String starttime, String endtime, String jsonData) {
		logEventWithData(starttime, endtime, jsonData);
	}

	//点击事件：事件名、标签
	public static void onEvent(String tag, String label) {
		logEventWithLabel(tag, label);
	}

	public static void clickEvent(String tag, String label) {
		logEventWithLabel(tag, label);
	}

	public static void reportClick(String tag, String label) {
		logEventWithLabel(tag, label);
	}

	public static void reportEvent(String tag, String label) {
		logEventWithLabel(tag, label);
	}

	public static void reportClick(String tag) {
		logPageView(tag);
	}

	//点击事件，带数据
	public static void reportClickWithParams(String tag, String jsonData) {
		logTimedEvent(tag, "", jsonData);
	}

	public static void onEventWithServerJson(String tag, String label, String serverJson) {
		logTimedEvent(tag, label, serverJson);
	}

	//曝光
	public static void reportExposure(String tag, String jsonData) {
		logRawEvent(tag, jsonData);
	}

	//获取当前时间
	public static String currentTime() {
		// Formatted by TimeUtil; the same string serves as both time values in sendEvent.
		return TimeUtil.getCurrentTimeString();
	}

}
