/*
 * Holds one crash record filled through setters and turns it into a flat JSON object for upload.
 * json() writes each field under a crash_ key, replacing null with an empty string through
 * getString. It also adds the device name, which is looked up from the application context when
 * json() is called.
 */
package com.pelvolin.ui.statist.bean;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.util.DeviceInfoUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashInfo implements Serializable {

	private String time;
	private String version;
	private String osversion;
	private String exceptionName;
	private String exceptionInfo;

	static {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setOsversion(String osversion) {
		this.osversion = osversion;
	}

	public void setExceptionName(String exceptionName) {
		this.exceptionName = exceptionName;
	}

	public void setExceptionInfo(String exceptionInfo) {
		this.exceptionInfo = exceptionInfo;
	}
	
	/**
	 * Each of the six keys is always present, because an unset field is sent as "" instead of
	 * being passed to put as null.
	 */
	public JSONObject json() throws JSONException{
		JSONObject postdata = new JSONObject();
		postdata.put("crash_time", getString(time));
		postdata.put("crash_version", getString(version));
		postdata.put("crash_osversion", getString(osversion));
		postdata.put("crash_name", getString(exceptionName));
		postdata.put("crash_info", getString(exceptionInfo));
		postdata.put("crash_devicename", DeviceInfoUtil.getInstance().getDevicename(AppContextHolder.getContext()));
		return postdata;
	}
	
	public String getString(String str){
		return str==null?"":str;
	}
}
