/*
 * Shows a download's progress, failure and completion as one status-bar notification, tagged with
 * the app's display name and id 0 so that notify and cancel address the same entry. The
 * Notification object is reused and changed across calls. On completion it may record the app
 * through JPDBManager, removes the notification and hands the display name to the installer.
 */
package com.pelvolin.download;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import com.pelvolin.bean.JPRecommendApp;
import com.pelvolin.db.JPDBManager;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.util.JPUtils;
import com.ixrevia.jiukuaiyou.ui.R;

public class NotifyAction {

	private Activity mActivity;
	private Notification notification;
	private NotificationManager notificationManager;
	private PendingIntent pendingIntent;
	private JPRecommendApp mAppInfo;
	/**
	 * Highest percentage shown so far; starts at 0.
	 */
	int mPro = 0;
	
	private Intent mIntent;
	
	public NotifyAction(Activity activity, JPRecommendApp pAppInfo, Intent pIntent){
		mActivity = activity;
		mAppInfo = pAppInfo;		
		notificationManager = (NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);
		notification = new Notification();
		mIntent = pIntent;
	}
	
	//触发通知
	private void noticeMsg(){
		if(notification != null){
			notificationManager.notify(mAppInfo.getDisplayname(), 0, notification);
		}
	}
	
	//取消通知
	private void cancelNotification(){
		notificationManager.cancel(mAppInfo.getDisplayname(), 0);
	}
	
	/**
	 * 设置通知栏的内容
	 * */
	private void setContent(String title, String content, boolean isFinish){
		//通知栏所需要显示的内容
		if(isFinish){
			// Only the finished state opens the supplied intent; other states attach an empty one.
			pendingIntent = PendingIntent.getActivity(mActivity, 0, mIntent, 0);
		}else{
			pendingIntent = PendingIntent.getActivity(mActivity, 0, new Intent(), 0);
		}
		notification.setLatestEventInfo(mActivity, title,content,pendingIntent);	
	}
	
	/**
	 * 下载失败时的通知
	 * */
	public void downloadFailed(){
		notification.icon = R.drawable.jiukuaiyou_icon;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		setContent(mAppInfo.getDisplayname(), "下载失败！", false);
		noticeMsg();
	}
	
	/**
	 * 通知栏完成安装
	 * */
	public void finishDownload(){
		// The app is recorded only for a logged-in user and a non-empty app id.
		if(JPAPP.isLogin && mAppInfo!=null && !TextUtils.isEmpty(mAppInfo.getAppid())) {
			JPDBManager.getInstance().addRecommendApp(mAppInfo);
		}
		notification.icon = R.drawable.jiukuaiyou_icon;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.tickerText = "";
		cancelNotification();
		JPUtils.getInstance().installApk(mActivity, mAppInfo.getDisplayname());		
	}
	
	/**
	 * 开始下载
	 * */
	public void startDownload(){
		notification.icon = R.drawable.jiukuaiyou_icon;
		// Kept un-clearable while downloading; failure switches to auto-cancel.
		notification.flags = Notification.FLAG_NO_CLEAR;
		notification.tickerText = "正在下载:" + mAppInfo.getDisplayname();
		setContent(mAppInfo.getDisplayname(), "正在下载！ 已完成0%", false);
		noticeMsg();
	}
	
	/**
	 * 更新当前的下载进度
	 * */
	public void updateProgress(int progress){
		// Only rising values redraw: 25, 25, 26 gives two updates, and a first value of 0 gives
		// none.
		if(progress > mPro){
			mPro = progress;
			notification.icon = R.drawable.jiukuaiyou_icon;
			notification.flags = Notification.FLAG_NO_CLEAR;
			setContent(mAppInfo.getDisplayname(), "正在下载！ 已完成"+progress+"%", false);
			noticeMsg();
		}		
	}
}
