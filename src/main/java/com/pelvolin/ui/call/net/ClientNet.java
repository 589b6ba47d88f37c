/*
 * Posts to a caller-given URL through NetEngine, either to obtain a client number and password or
 * to give them back, and returns the MapBean the request produced. When the response code is
 * "1000", the obtain call also copies both fields from the response's "data" object into that
 * MapBean.
 */
package com.pelvolin.ui.call.net;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ClientNet {
	
	/**
	 * The request carries an empty parameter map. Any exception while reading the response is
	 * printed and the MapBean is still returned. That includes optJSONObject returning null when
	 * "data" is absent, so the caller may receive no client fields.
	 */
	public static MapBean applyClientId(String url) {
        Map<String, String> params = new HashMap<>();
        MapBean data = NetEngine.request(NetEngine.HttpMethod.POST,
                url, params);
        try {
            JSONObject response = data.popJson();
            if("1000".equals(data.getCode())) {
                JSONObject dataObjec = response.optJSONObject("data");
                data.put("clientNumber", dataObjec.optString("clientNumber"));
                data.put("clientPwd", dataObjec.optString("clientPwd"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static MapBean releaseClientId(String url, String clientNumber, String clientPwd) {
        Map<String, String> params = new HashMap<>();
        params.put("clientNumber", clientNumber);
        params.put("clientPwd", clientPwd);
        MapBean data = NetEngine.request(NetEngine.HttpMethod.POST,
                url, params);
        try {
            data.popJson();
            "1000".equals(data.getCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

}
