/*
 * Starts sign-in related network requests as background tasks. Each method wraps one SignListNet
 * call in a MyAsyncTask, starts it with doExecute and returns it, and the response MapBean is the
 * task's result. Only requestJDdata changes app state: it writes points, today's amount and the
 * sign state into JPAPP statics and user preferences. The sign timestamp it writes to the "sign"
 * property is the one SignPushManager reads to decide whether a reminder is still due.
 */
package com.pelvolin.manager;

import android.os.AsyncTask;

import com.base.http.AppEngine;
import com.pelvolin.bean.JPRecommendApp;
import com.base.http.MapBean;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.manager.core.MyAsyncTask;
import com.pelvolin.net.SignListNet;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.PropertiesUtil;
import com.pelvolin.util.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SignManager {
	public static final String CODE_DATA_EMPTY = "2002";
	public static final String CODE_DATA_NOMORE = "2001";
	public static final String CODE_DATA_WESKIT = "2015";
	/**
	 * 获取签到菜单
	 * */
	public static AsyncTask<Void, Void, MapBean> requestSignMenuData(CallBack<MapBean> callBack) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack){
			@Override
			protected MapBean doInBackground(Void... params) {									
				 final MapBean response = SignListNet.getSignMenuList();	
				 // The raw response goes through ZheKouManager.doBusiness, and that method's
				 // return value becomes the task result instead of the response itself.
				 return ZheKouManager.doBusiness(response);
			}															
		}.doExecute();
	}
 
	/**
	 * 获取捐豆数据
	 * */
	public static AsyncTask<Void, Void, MapBean> requestJDdata(CallBack<MapBean> callBack) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack){
			@Override
			protected MapBean doInBackground(Void... params) {									
				final MapBean response = SignListNet.getJDdata();
				// On "1000" the "data" map supplies the point balance, today's amount and the day
				// count. If the map is missing, no state is touched.
				if ("1000".equals(response.getCode())) {							
					HashMap<String, String> codemap = (HashMap<String, String>) response.getOfType("data");				
					if (codemap != null) {
						JPAPP.points = codemap.get("point");						
						UserPrefs.getInstance(AppEngine.getApplication()).setJDcount(JPAPP.points);	
						// amount must be an integer string, because parseInt throws here inside
						// the background task on anything else.
						JPAPP.todayJuandou = Integer.parseInt(codemap.get("amount"));
						JPAPP.hasSign = 1;
						UserPrefs.getInstance(AppEngine.getApplication()).setSignInTime(System.currentTimeMillis());
						// A second current timestamp goes into the "sign" property, which
						// SignPushManager.getShareSignState parses as the share-sign time.
						PropertiesUtil.getInstance().setProperties("sign", String.valueOf(System.currentTimeMillis()));
						UserPrefs.getInstance(AppEngine.getApplication()).setSigndays(codemap.get("days"));
						JPAPP.isSignNotice = JPApiPrefs.getInstance(AppEngine.getApplication()).isSignNotice();
						
					}																						
				}else if("2002".equals(response.getCode())){
					JPAPP.hasSign = 1;
					UserPrefs.getInstance(AppEngine.getApplication()).setSignInTime(System.currentTimeMillis());
				}				
				return response;
			}															
		}.doExecute();
	}
 
	public static AsyncTask<Void, Void, MapBean> requestTaskState(CallBack<MapBean> callBack) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack){
			@Override
			protected MapBean doInBackground(Void... params) {									
				final MapBean response = SignListNet.getTaskTate();				
				return response;	
								
			}															
		}.doExecute();
	}
	
	public static AsyncTask<Void, Void, MapBean> requestAddScore(CallBack<MapBean> callBack, final List<JPRecommendApp> installedAppList) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack){
			@Override
			protected MapBean doInBackground(Void... params) {									
				 List<MapBean> list = new ArrayList<MapBean>();
				 // Requests run one at a time in list order, so list entry i holds the answer for
				 // installedAppList entry i. An empty app list yields a bean whose "list" is
				 // empty.
				 for(int i = 0; i < installedAppList.size(); i++){
					 list.add(SignListNet.getAddScore(installedAppList.get(i).getAppid(), installedAppList.get(i)));
				 }
				 MapBean bean = new MapBean();
				 bean.put("list", list);
				return bean;	
								
			}															
		}.doExecute();
	}	
	
	public static AsyncTask<Void, Void, MapBean> requestDownload(CallBack<MapBean> callBack, final String appid) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack){
			@Override
			protected MapBean doInBackground(Void... params) {									
				final MapBean response = SignListNet.getDownload(appid);	 			    
				return response;	 								
			}															
		}.doExecute();
	}
	
	public static AsyncTask<Void, Void, MapBean> requestFollowCode(String uid, String url, CallBack<MapBean> callBack) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack){
			@Override
			protected MapBean doInBackground(Void... params) {									
				final  MapBean response = SignListNet.getFollowCode(uid, url);	  			    
				return response;	 								
			}															
		}.doExecute();
	}	
 	
}
