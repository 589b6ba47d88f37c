/*
 * Fetches the particulars of one trade number from purse/presentparticulars with a direct,
 * synchronous call rather than an Observable. On code "1000" with a non-null "data" object, it
 * stores a PresentParticularsBean under "data". The MapBean is always returned, even when parsing
 * throws.
 */
package com.pelvolin.ui.moneybag.request2;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.TimeUtil;
import com.pelvolin.ui.moneybag.bean.PresentParticularsBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PresentParticularsRequest {

    /**
     * Blocks the calling thread for the whole network round trip.
     */
    public static MapBean getPresentParticulars(String tradeNo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("trade_no", tradeNo);
        params.put("request_time", TimeUtil.getCurrentTimeString());
        String url = ApiUrls.getUrl("purse/presentparticulars");
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, url, params);

        try {
            // The JSON is popped before the code check, whatever the outcome.
            JSONObject object = mapBean.popJson();

            if ("1000".equals(mapBean.getCode())) {
                JSONObject json = object.optJSONObject("data");
                // If "data" is missing, no bean is stored and callers find nothing under that key.
                if (json != null) {
                    PresentParticularsBean bean = new PresentParticularsBean(json);
                    mapBean.put("data", bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

}
