/*
 * Holds one crash record as strings and turns it into a JSONObject for reporting. The setters fill
 * the fields. json() reads them, writes an empty string for any unset field, and adds the device
 * model looked up when json() runs.
 */
package com.base.ib.statist.bean;

import com.base.http.utils.DeviceInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashInfo implements Serializable {
	private String time;//发生时间
	private String version;//app版本
	private String osversion;//操作系统版本
	private String exceptionName;//异常输出
    private String exceptionInfo;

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

    public JSONObject json() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("crash_time", getString(time));
        json.put("crash_version", getString(version));
        json.put("crash_osversion", getString(osversion));
        json.put("crash_name", getString(exceptionName));
        json.put("crash_info", getString(exceptionInfo));
        // The model is not stored in the bean; it is read from the DeviceInfo singleton on each
        // json() call.
        json.put("crash_devicename", DeviceInfo.getInstance().getModel());
		return json;
	}

    /**
     * Maps null to "" so that each crash_* key is written with a value, e.g. an unset version
     * yields crash_version with an empty value.
     */
    public String getString(String content) {
        return content == null ? "" : content;
    }

}
