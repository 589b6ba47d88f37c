/*
 * Watches response headers for a menu update and broadcasts it to the app when one is due. The
 * single instance from getInstance keeps the last accepted version in memory and the earliest
 * elapsedRealtime at which another update may go out. getAllHeader collects the four x-menu
 * headers, then decodes and broadcasts box and content only when that time has passed. Version and
 * box must also be non-empty, and the version must differ from mCurrentVersion.
 * checkVersionForLocal and setCurrentVersionForLocal set that in-memory version from the stored
 * "menu_version" preference.
 */
package com.pelvolin.net.core;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.base.http.AppEngine;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.util.JPLog;

import org.apache.http.Header;

public class ResponseHeader {
	public static final String TAG = "ResponseHeader" ;
	
	public static final String X_MENU_VERSION = "x-menu-version";
	public static final String X_MENU_BOX = "x-menu-box";
	public static final String X_MENU_CONTENT = "x-menu-content";
	public static final String X_MENU_TIME = "x-menu-time";
	
	private static ResponseHeader instance;
	
	private long nextUpate;
	private String mCurrentVersion = "";
	
	public  static ResponseHeader getInstance(){
		if (instance== null){
			instance = new ResponseHeader();
		}
		return instance;
	}
	
	
	public void getAllHeader(Header[] headers){
		if (headers != null) {
			String x_menu_version = "";
			String x_menu_box = "";
			String x_menu_content = "";
			long x_menu_time = 0;
			try {
				for (int i = 0; i < headers.length; i++) {
					String headername = headers[i].getName();
					String value = headers[i].getValue();
					if (X_MENU_VERSION.equalsIgnoreCase(headername)) {
						x_menu_version = value;
					} else if (X_MENU_BOX.equalsIgnoreCase(headername)) {
						x_menu_box = value;
					} else if (X_MENU_CONTENT.equalsIgnoreCase(headername)){
						x_menu_content = value;
					} else if (X_MENU_TIME.equalsIgnoreCase(headername)){
						// Long.parseLong throws on a malformed time, which ends the loop early, so
						// headers after it are not read and the time stays 0.
						x_menu_time = Long.parseLong(value);
					}
				}
				
			} catch (Exception e) {
				
			}
			
			//SystemClock.elapsedRealtime()系统启动到现在经历的时间
			boolean canSwitch = (SystemClock.elapsedRealtime() - nextUpate) > 0;
			JPLog.i("", "menu_version canSwitch=" + canSwitch);
			// nextUpate starts at 0, so the first check passes. If an update is accepted at
			// realtime 100000 with x-menu-time 60000, the next one can go out only after 160000.
			if (canSwitch
					&& !TextUtils.isEmpty(x_menu_version) 
					&& !TextUtils.isEmpty(x_menu_box)
					&& checkVersionForMemory(x_menu_version)) {
				
				// 刷新时间
				nextUpate = SystemClock.elapsedRealtime() + x_menu_time;
				
				// 解析
				x_menu_box = base64ToStr(x_menu_box);
				x_menu_content = base64ToStr(x_menu_content);
				
				JPLog.i(TAG, "menu_version:x-menu-version="+x_menu_version + "; x-menu-box="+ x_menu_box + "; x_menu_content=" + x_menu_content);
				Intent intent = new Intent("android.intent.action.refresh_main_dialog");
				intent.putExtra(X_MENU_BOX, x_menu_box);
				intent.putExtra(X_MENU_CONTENT, x_menu_content);
				// Only receivers holding the named permission get this broadcast.
				AppEngine.getApplication().sendBroadcast(intent, "com.ixrevia.jiukuaiyou.ui.permission.REFRESH_MAIN_DIALOG");
			}
			return;
		}
	}
	
	/**
	 * 与当前内存中的版本作比较.
	 * @param version
	 * @return
	 */
	public boolean checkVersionForMemory(String version){
		JPLog.i(TAG, "menu_version=" + version + ", memory_version=" + mCurrentVersion);
		return !TextUtils.isEmpty(version)
				&& !version.equals(mCurrentVersion);
	}
	
	/**
	 * 本地存储的版本号比较.
	 * @param version
	 * @return
	 */
	public boolean checkVersionForLocal(String version){
		
		String cache_version = PreferencesManager.getString("menu_version", "40020151012");
		
		JPLog.i(TAG, "menu_version=" + version + ", cache_version=" + cache_version);

		// Memory and the stored preference are both updated only for a non-empty version that
		// differs from the stored one; otherwise nothing changes.
		if (!TextUtils.isEmpty(version)
				&& !version.equals(cache_version)) {	// 新版本
			mCurrentVersion = version;
			PreferencesManager.putString("menu_version", version);
			return true;
		}
		
		return false;
	}
	
	public void setCurrentVersionForLocal(){
		String cache_version = PreferencesManager.getString("menu_version", "40020151012");
		// Loads the stored version, or the built-in default when none is saved, so a header
		// carrying that same version is not broadcast.
		mCurrentVersion = cache_version;
	}
	
	private String base64ToStr(String str){
		String result = "";
		if (str == null){
			return result;
		} else {
			// 解码失败时返回原字符串
			result = str;
			try {
				byte[] buff = Base64.decode(str, Base64.NO_WRAP);
				// new String decodes the bytes with the platform default charset.
				result = new String(buff);
			} catch (Exception e) {
			}
		}
		
		return result;
	}
}
