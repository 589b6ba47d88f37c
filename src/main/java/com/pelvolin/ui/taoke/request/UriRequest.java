/*
 * Fetches a link with a parameterless GET on the calling thread; on a success code it copies
 * data.uri into the MapBean under "uri" for AlibcPageActivity's link callback.
 */
package com.pelvolin.ui.taoke.request;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;

import java.util.HashMap;

import org.json.JSONObject;

public class UriRequest {

    public static MapBean requestUri(String uri) {
        HashMap<String, String> params = new HashMap<>();
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, uri, params);
        try {
            JSONObject jsonObject = mapBean.popJson();
            // Any parse error, including a missing data object, is printed and the bean is
            // returned without a uri entry.
            if (mapBean.isCodeSuccess()) {
                jsonObject = jsonObject.optJSONObject("data");
                mapBean.put("uri", jsonObject.optString("uri"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }
}
