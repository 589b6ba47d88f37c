/*
 * Posts pay_no, order_no and page to the order/result endpoint through NetEngine and returns the
 * MapBean it gets back. When the code is "1000" and the popped JSON has a "data" object, that
 * object is parsed into a PayOrderBean and stored under "data" in the same MapBean.
 */
package com.pelvolin.ui.pintuan.api;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.pelvolin.ui.pintuan.bean.PayOrderBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提交订单后返回的结果信息
 *
 */
public class OrderResultApi {

    public static MapBean fetchOrderResult(String pay_no, String order_no, int page) {
        String url = ApiUrls.buildUrl("order/result");

        Map<String, String> params = new HashMap<>();
        params.put("pay_no", pay_no);
        params.put("order_no", order_no);
        params.put("page", String.valueOf(page));

        MapBean result = NetEngine.request(NetEngine.HttpMethod.POST, url, params);
        try {
            JSONObject json = result.popJson();
            // Any other code, or a missing "data" object, leaves the MapBean without a parsed
            // bean. JSON failures are printed and the raw result is still returned.
            if ("1000".equals(result.getCode())) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    result.put("data", new PayOrderBean(data));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
