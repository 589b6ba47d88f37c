/*
 * Decides whether to show the daily sign-in reminder notification and schedules its repeating
 * local trigger. refreshSignPush stores the intent and runs CheckIsSignPush at once. That check
 * reads the intent's "title" and "contentInfo" extras. A notice appears only when sign notices are
 * enabled, neither sign record (the UserPrefs sign-in time or the "sign" property) falls on today,
 * and enough time has passed since LastTime. LastTime is then set to the current time.
 */
package com.pelvolin.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.PropertiesUtil;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.notifiation.JpNotifiationManager;

import java.util.TimeZone;

public class SignPushManager {
	public static SignPushManager signManage;
	private Intent mIntent;
	public static SignPushManager getInstance(){
		if(signManage == null){
			signManage = new SignPushManager();
		}
		return signManage;
	}
	
	/**
	 * 检测是否需展示推送
	 * @return true ： 展示， false ： 不展示
	 */
	public boolean CheckIsSignPush(){
		JPLog.e("》》", "》》---mIntent=" + mIntent);
		boolean isShow = false;
		long nowTime = System.currentTimeMillis();
		if(isSignPush() && mIntent != null && checkIsShowed(nowTime)){
			JpNotifiationManager.showCustomMessageNotification("TYPE_SIGN", mIntent.getExtras().getString("title"), mIntent.getExtras().getString("contentInfo"), mIntent);		
			// Storing the show time here is what throttles the next checkIsShowed call.
			PreferencesManager.putLong("LastTime", nowTime);
			isShow =  true;
		}
		return isShow;	
	}

	/**
 	 * 设置推送固定时间-本地通知
	 * @param hour 小时-24小时
	 */
	public void createSginNotification(int hour){
		// 86,400,000 ms is exactly 24 hours. The hour is passed through with zero for the next two
		// arguments.
		JpNotifiationManager.createTimeNotifiation(JpNotifiationManager.getSignNotifiationIntent(), 86400000L, "TYPE_SIGN", hour, 0, 0);
	}

	public boolean isSignPush(){
		boolean push = JPApiPrefs.getInstance(AppEngine.getApplication()).isSignNotice();
		// The check is true when the last recorded sign-in time falls on an earlier local day than
		// now.
		boolean sign = isFirstToday(UserPrefs.getInstance(AppEngine.getApplication()).getSignInTime());
        JPLog.e("", "localNoti push=" + push + ", sign=" + sign + ", share_sign=" + getShareSignState());
		if (push &&  sign && !getShareSignState()) {
			JPLog.e("", "localNoti sign success");
			return true;
		}
        JPLog.e("", "localNoti sign failed");
		return false;

	}
	
	//保证设置了几点就 在哪个那个点开启推送
	private boolean checkIsShowed(long curretTime){
		JPLog.e("lung", "last = " + PreferencesManager.getLong("LastTime") + "---curretTime =" + curretTime);
		return ((curretTime - PreferencesManager.getLong("LastTime")) >= 85800000L);//距上次展示至少约23小时50分钟
	}

	/**
	 * 获取分享签到状态
	 * @return true 今天已签到，不需要在推送
	 */
	private boolean getShareSignState(){
		boolean sign = false;
		String sign_time = PropertiesUtil.getInstance().getProperties().getProperty("sign");
		JPLog.e("", "localNoti sign_time=" + sign_time);
		long time = 0L;
		if (!TextUtils.isEmpty(sign_time)) {
			try {
				time = Long.parseLong(sign_time);
			} catch (NumberFormatException e) {
			}
		}
		// A missing or unparsable property leaves time at 0, which counts as not signed.
		if (time != 0L && !isFirstToday(time)) {
			sign = true;
		}
		return sign;
    }
	
	public void refreshSignPush(Intent intent){
		mIntent = intent;
		CheckIsSignPush();
	}
	
	/** 
	 * 是否是今天 
	 * @param mili 时间戳
	 * @return boolean是否是第一次登陆今日
	 */	
	private boolean isFirstToday(long mili){		
		// Both values count whole days since the epoch, shifted by the zone's raw offset;
		// getRawOffset leaves out any daylight-saving shift. Example with a +8 h offset: a stamp
		// at 23:00 local yesterday and a current time of 01:00 local today give itemDay one less
		// than localDay, so the method returns true. Two stamps on the same local day return
		// false.
		long itemDay =  (mili + TimeZone.getDefault().getRawOffset())/ 1000 / 3600 / 24;
		long localDay = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / 1000 / 3600 / 24;
		if(localDay > itemDay){	
			return true;	
		}else{
			return false;			
		}				
	}

	public void setSignNotice(boolean push){
		JPApiPrefs.getInstance(AppEngine.getApplication()).setSignNotice(push);
	}
}
