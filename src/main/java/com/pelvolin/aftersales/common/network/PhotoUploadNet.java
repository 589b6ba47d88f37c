/*
 * Uploads one image file synchronously to the refund image endpoint and returns the parsed
 * response. It starts from the base parameters, adds the request time and the uid ("0" when no
 * user is stored), signs the map, and posts the file. The signature is computed last, so it covers
 * every other field.
 */
package com.pelvolin.aftersales.common.network;

import android.content.Context;
import android.text.TextUtils;

import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrlUtils;
import com.base.http.utils.HttpUtils;
import com.base.http.utils.TimeUtils;
import com.base.http.utils.UserPrefsUtils;
import com.pelvolin.aftersales.common.util.ASUrl;

import java.util.Map;

public class PhotoUploadNet {
    public static MapBean uploadImage(Context context, String filePath, String fileName) {
        Map<String, String> maps = NetEngine.getBaseParams();
        maps.put("request_time", TimeUtils.getCurrentTime());
        String uid = UserPrefsUtils.getInstance(context).getUid();
        if (!TextUtils.isEmpty(uid)) {
            maps.put("uid", uid);
        } else {
            maps.put("uid", "0");
        }
        // Any parameter put after this line would be left out of the signature input.
        maps.put("apisign", NetEngine.getSign(maps));
        MapBean result = NetEngine.parseResponse(HttpUtils.uploadFile(ApiUrlUtils.getUrl(ASUrl.UPLOAD_IMAGE),
                maps, filePath, fileName));
        try {
            // The "data" entry is replaced with the JSON object under "data" in the raw response.
            // A failure here is only logged, and the result is returned as it was parsed.
            result.put("data", result.popJson().optJSONObject("data"));
        } catch (Exception e) {
            LogUtils.logDebug("uploadImage", e.getMessage());
        }
        return result;
    }
}
