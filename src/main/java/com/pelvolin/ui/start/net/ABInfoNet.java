/*
 * Requests the A/B switch, sending the stored city and address preferences as parameters, and on a
 * "1000" response copies ab_switch and the custom_hd map into the returned MapBean via
 * ConfigureNet.parseCustomHd.
 */
package com.pelvolin.ui.start.net;

import com.base.http.MapBean;
import com.base.http.PreferenceUtils;
import com.base.ib.network.NetEngine;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ABInfoNet {

    public static MapBean getABInfo(String url){
        Map params = new HashMap();
        String jpCity = PreferenceUtils.getStringWithDefault("location_city", "");
        String detailLocation = PreferenceUtils.getStringWithDefault("loaction_address", "");
        params.put("jpCity", jpCity);
        params.put("detailLocation", detailLocation);
        MapBean result = NetEngine.requestWithCommonParams(NetEngine.HttpMethod.GET, url, null, params);
        try {
            JSONObject resultJson = result.popJson();
            String code = result.getCode();
            if ("1000".equals(code)) {
                JSONObject dataJson = resultJson.getJSONObject("data");
                // ab_switch defaults to "0" when absent; a missing data object throws, is printed,
                // and leaves both keys unset.
                result.put("ab_switch",dataJson.optString("ab_switch","0"));
                ConfigureNet.parseCustomHd(result,dataJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
