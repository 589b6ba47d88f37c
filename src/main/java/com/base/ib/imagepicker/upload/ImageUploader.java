/*
 * Uploads one image file as a multipart POST carrying the common request parameters, a request
 * time, the user id and a signature, then returns the parsed response.
 */
package com.base.ib.imagepicker.upload;

import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.DownloadHttpClient;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MultipartUploader;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;

import java.util.Map;

public class ImageUploader {

    public static MapBean uploadImage(String scrPath, String url) {
        // The second argument is passed on as the file name, and the endpoint defaults to the
        // refund/upimg API URL.
        return uploadImage(scrPath, url, ApiUrls.buildUrl("refund/upimg"));
    }

    public static MapBean uploadImage(String scrPath, String fileName, String uploadUrl) {
        Map<String, String> params = NetEngine.getCommonParams();
        params.put("request_time", TimeUtil.getCurrentTimeString());

        UserPrefs prefs = UserPrefs.getInstance(AppEngine.getApplication());
        String uid = prefs.getUid();
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        } else {
            // A missing user id is sent as "0".
            params.put("uid", "0");
        }
        // the signature is computed over all parameters added so far
        params.put("apisign", NetEngine.computeSign(params));
        DownloadHttpClient.HttpResponse json = MultipartUploader.postMultipart(uploadUrl, params, scrPath, fileName);
        MapBean mapBean = NetEngine.parseResponse(json);
        try {
            // Replaces "data" with the data object of the response JSON; on failure the exception
            // message is logged and the response is returned as parsed.
            mapBean.put("data", mapBean.popJson().optJSONObject("data"));
        } catch (Exception e) {
            LogUtils.logDebug("uploadImage", e.getMessage());
        }
        return mapBean;
    }
}
