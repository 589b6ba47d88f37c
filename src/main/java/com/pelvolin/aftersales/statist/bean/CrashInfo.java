/*
 * Holds one crash record and turns it into a JSON object for reporting. Setters fill the five
 * string fields in any order. json() then writes each field under a crash_ key, mapping null to an
 * empty string through getString. It also adds the device name, read from the app context at the
 * moment of the call.
 */
package com.pelvolin.aftersales.statist.bean;

import com.pelvolin.aftersales.common.util.DeviceInfoUtil;
import com.pelvolin.lib.AppContextHolder;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/************************************************************
 * 【类描述】：崩溃日志
 ***********************************************************/
public class CrashInfo implements Serializable {
    private String time;
    private String version;
    private String osversion;
    private String exceptionName;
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
        JSONObject object = new JSONObject();
        // Every field passes through getString, so a field that was never set still appears in the
        // object, as an empty string.
        object.put("crash_time", getString(time));
        object.put("crash_version", getString(version));
        object.put("crash_osversion", getString(osversion));
        object.put("crash_name", getString(exceptionName));
        object.put("crash_info", getString(exceptionInfo));
        object.put("crash_devicename", DeviceInfoUtil.getInstance().getDevicename(AppContextHolder.getContext()));
        return object;
    }

    public String getString(String str) {
        if (str == null) {
            return "";
        }
        return str;
    }
}
