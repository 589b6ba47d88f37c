/*
 * Tracks the number of unpaid items from the server and keeps subscribers of the "RedCountChange"
 * tag on the default EventBus up to date. The single instance registers itself on that bus when it
 * is created. Order events tagged "RefreshRedCount" then move the cached count up or down locally,
 * while requestMessageData replaces it with the server's value. The list and delete requests run
 * their MessageCounttNet calls off the main thread and return the MapBean unchanged.
 */
package com.pelvolin.manager;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.manager.core.MyAsyncTask;
import com.pelvolin.net.MessageCounttNet;
import com.pelvolin.util.ConfigPrefs;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/** 获取未读消息个数管理类
 * */
public class ReadCountMessageManager {
	
	/**
	 * Holds the count as the server sends it: a numeric string, or null before any fetch has
	 * stored one.
	 */
	private String nopaynumber;
	public static ReadCountMessageManager readCountManager;
	public static final int PAGENUM = 10 ;
	public static final String CODE_DATA_NOMORE = "2001";
	public static final String CODE_DATA_EMPTY = "2002";
	
	
	/**
	 * When true, a successful count fetch also posts "RedMainFresh". Only setFlag changes it.
	 */
	private boolean flag = false;

	/**
	 * The bus registration lasts for the life of the instance, because nothing in this class
	 * unregisters it.
	 */
	private ReadCountMessageManager(){
        EventBus.getDefault().register(this);
    }
	
	public String getNopaynumber() {
		return nopaynumber;
	}


	public void setFlag(boolean flag) {
		this.flag = flag;
	}


	public static ReadCountMessageManager getInstance(){
		if(readCountManager == null)
			readCountManager = new ReadCountMessageManager();
		return readCountManager;
	}
	
	@Subscriber(tag = "RefreshRedCount")
	public void onRefreshCount(String what){
		try{
			// Example: "3" becomes "4" after "orderConfirm" and "2" after "paySucess" or
			// "cancelOrder". A null or non-numeric count makes parseInt throw, and the catch keeps
			// the old value, which is still posted below.
			if(!TextUtils.isEmpty(what) && "orderConfirm".equals(what)){
				nopaynumber = String.valueOf(Integer.parseInt(nopaynumber) + 1);
			} else if(!TextUtils.isEmpty(what) && ("paySucess".equals(what) || "cancelOrder".equals(what))){
				nopaynumber = String.valueOf(Integer.parseInt(nopaynumber) - 1);
			}
		} catch(Exception e){
		}
		EventBus.getDefault().post(nopaynumber, "RedCountChange");
	}
	
	/**
	 * 请求消息数据
	 * @param callBack
	 * @return
	 */
	public AsyncTask<Void, Void, MapBean> requestMessageData(final String link,CallBack<MapBean> callBack) {		
		return new MyAsyncTask<Void, Void, MapBean>(callBack){
			@Override
			protected MapBean doInBackground(Void... params) {									
				final  MapBean response = MessageCounttNet.getMessageCount(link);
	            // The count is stored and broadcast before the code is checked, so listeners get
	            // whatever the response holds even when the code is not "1000".
	            nopaynumber = response.getString("nopaynumber");
	            EventBus.getDefault().post(nopaynumber, "RedCountChange");
				if ("1000".equals(response.getCode())) {
					ConfigPrefs configPrefs = ConfigPrefs.getInstance(AppEngine.getApplication());
					ConfigureManager.saveActivityFrcnt(response, configPrefs);
					if(flag){
						EventBus.getDefault().post("RedMainFresh", "RedMainFresh");
					}
				}
				
				return response;	
			}						
		}.doExecute();
	}


	/**
	 * 请求消息列表数据
	 * 
	 * @param uid
	 * @param callBack
	 * @return
	 */
	public AsyncTask<Void, Void, MapBean> requestMessageListData(
			CallBack<MapBean> callBack, final String uid,final int page) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack){
			@Override
			protected MapBean doInBackground(Void... params) {									
				final  MapBean response = MessageCounttNet.getMessageListData(uid,page);	 			    
				return response;	 								
			}															
		}.doExecute();
	}

	public AsyncTask<Void, Void, MapBean> requestDelMessage(
			CallBack<MapBean> callBack, final String uid) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack){
			@Override
			protected MapBean doInBackground(Void... params) {									
				final  MapBean response = MessageCounttNet.getDelMessage(uid);	 			    
				return response;	 								
			}															
		}.doExecute();
	}
}
