/*
 * Uploads one image file as a multipart POST, signs the form fields itself, and returns the parsed
 * reply with its "data" object stored under "data".
 */
package com.pelvolin.ui.personalcenter.net;

import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MultipartUploader;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;

import java.util.Map;

import org.json.JSONObject;

public class PhotoUploadNet {

    public static MapBean uploadImage(String filePath, String filename) {

        Map<String, String> signMap = NetEngine.getCommonParams();
        signMap.put("request_time", TimeUtil.getCurrentTimeString());
        String uidString = UserPrefs.getInstance(AppEngine.getApplication()).getUid();
        if (!TextUtils.isEmpty(uidString)) {
            signMap.put("uid", uidString);
        } else {
            // With no stored uid, the field is still sent, as "0", rather than left out of the
            // signed map.
            signMap.put("uid", "0");
        }
        // The signature covers every entry put so far, so any extra field must be added before
        // this line. apisign is added afterwards and is not part of its own input.
        String sign = NetEngine.computeSign(signMap);
        signMap.put("apisign", sign);

        String url = ApiUrls.buildUrl("refund/upimg");

        MapBean mapBean = NetEngine.parseResponse(MultipartUploader.postMultipart(url, signMap ,filePath, filename));

        try {
            JSONObject resObj = mapBean.popJson();
            // This is stored whatever the reply code is; optJSONObject yields null when the reply
            // has no "data" object.
            mapBean.put("data",resObj.optJSONObject("data"));
        } catch (Exception e) {
            LogUtils.logDebug("uploadImage",e.getMessage());
        }
        return mapBean;
    }
}
