/*
 * Sends one log file to an upload url with the common signed request parameters and returns the
 * parsed reply. request_time, in seconds of server time, is added before apisign is computed, so
 * the signature covers it. Exceptions while reading the reply are printed and the response is
 * still returned.
 */
package com.pelvolin.ui.logupload.net;

import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.LogFileUtils;
import com.base.http.utils.TimeUtil;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * 日志上传
 */

public class LogUploadRequest {

    public static MapBean requestUpload(String url ,File logFile){
        Map params = NetEngine.getCommonParams();
        params.put("request_time", (TimeUtil.getServerTimeMillis() / 1000)+"");
        // The sign is computed before apisign is put into params, so it does not cover itself.
        params.put("apisign", NetEngine.computeSign(params));

        MapBean response = NetEngine.parseResponse(LogFileUtils.createUploadRequest(logFile, params, url));
        try {
            JSONObject jResponse = response.popJson();

            if ("1000".equals(response.getCode())) {

            }

            LogUtils.logVerbose("UploadLog", "UploadLog response=" + jResponse.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
