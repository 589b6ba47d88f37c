/*
 * Sends one image file as a multipart POST to the refund/upimg API and returns the parsed response
 * with its data object stored under the key data. The request carries the common parameters, a
 * request time, the user id and a signature.
 */
package com.pelvolin.ui.imagepicker.net;

import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MultipartUploader;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;

import org.json.JSONObject;

import java.util.Map;

/**
 * 上传图片请求
 */
public class UploadRequest {

    public static MapBean uploadImage(String filePath, String fileName) {
        Map<String, String> params = NetEngine.getCommonParams();
        params.put("request_time", TimeUtil.getCurrentTimeString());
        String uid = UserPrefs.getInstance(AppEngine.getApplication()).getUid();
        // A user with no stored uid is sent as uid 0.
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        } else {
            params.put("uid", "0");
        }
        // The signature is computed after every other parameter has been added, so a parameter put
        // after this line would not be covered by it.
        params.put("apisign", NetEngine.computeSign(params));
        String uploadURL = ApiUrls.getApiUrl("refund/upimg");
        String res = MultipartUploader.postMultipart(uploadURL, params, filePath, fileName);
        MapBean result = NetEngine.parseResponse(res);
        // If the JSON or its data object cannot be read, the exception is only logged and the
        // parsed result is returned.
        try {
            JSONObject object = result.popJson();
            JSONObject obj = object.optJSONObject("data");
            result.put("data", obj);
        } catch (Exception e) {
            LogUtils.logDebug("uploadImage", e.getMessage());
        }
        return result;
    }

}
