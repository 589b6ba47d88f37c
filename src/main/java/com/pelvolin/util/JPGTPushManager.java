/*
 * A singleton wrapper over the push SDK's PushManager: initialize starts it, turnOnPush and
 * turnOffPush switch delivery and bind or unbind the token as an alias when it is not empty, and
 * stopService stops the service.
 */
package com.pelvolin.util;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;

public class JPGTPushManager {

	private static JPGTPushManager instance;

	/**
	 * Created on the first call and reused after that.
	 */
	public static JPGTPushManager getInstance(){
		if(instance == null){
			instance = new JPGTPushManager();
		}
		return instance;
	}

	public void initialize(Context mContext){
		PushManager.getInstance().initialize(mContext);
	}

	/**
	 * 打开开关
	 * @param mContext
	 * @param pushToken
	 */
	public void turnOnPush(Context mContext,String pushToken){
		PushManager.getInstance().turnOnPush(mContext);
		if(!TextUtils.isEmpty(pushToken)){
			PushManager.getInstance().bindAlias(mContext,pushToken);
		}
	}

	/**
	 * 关闭开关
	 * @param mContext
	 * @param pushToken
	 */
	public void turnOffPush(Context mContext,String pushToken){
		PushManager.getInstance().turnOffPush(mContext);
		if(!TextUtils.isEmpty(pushToken)){
			// Unbinding uses the application context and passes true, unlike binding.
			PushManager.getInstance().unBindAlias(mContext.getApplicationContext(),pushToken,true);
		}

	}

	/**
	 * 停止推送的服务
	 * @param mContext
	 */
	public void stopService(Context mContext){
		PushManager.getInstance().stopService(mContext);
	}
}
