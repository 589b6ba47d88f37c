/*
 * Fetches one order's express-tracking detail in a single blocking call: it builds the request
 * parameters, sends a GET to "order/express" through NetEngine and, when the reply code is "1000",
 * attaches a JPLogisticsBean built from the reply's "data" object to the returned MapBean.
 */
package com.pelvolin.ui.delivery.net;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.delivery.bean.JPLogisticsBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeliveryNet {

    public static MapBean getDeliveryDetail(String orderNo){
        Map<String, String> params = new HashMap<>();
        // The order number is encrypted through MiscUtils.encrypt, whereas MuiltexDeliveryNet
        // sends it as given.
        params.put("order_no", MiscUtils.encrypt(orderNo));
        params.put("app_version", MiscUtils.getChannel());
        params.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
        params.put("request_time", TimeUtil.getCurrentTimeString());

        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, ApiUrls.getUrl("order/express"), params);

        try {
            JSONObject json = mapBean.popJson();
            if("1000".equals(mapBean.getCode())){
                JSONObject data = json.optJSONObject("data");
                if(data != null){
                    mapBean.put("data", new JPLogisticsBean(data));
                }
            }
        } catch (Exception e) {
            // Parsing errors are printed and swallowed, so the bean always comes back and callers
            // must check for a missing "data" entry.
            e.printStackTrace();
        }

        return mapBean;
    }
}
