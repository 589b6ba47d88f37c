/*
 * Requests one goods item by id from a caller-supplied link and, on code 1000, wraps the data
 * object in a JPGoodsBean3 stored under data in the returned MapBean.
 */
package com.pelvolin.net;

import com.pelvolin.bean.JPGoodsBean3;
import com.base.http.MapBean;
import com.pelvolin.net.core.HttpRequest;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.JPLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GoodsInfoNet {

    private static final String TAG = "GoodsInfoNet";

    public static MapBean requestGoodsInfoByGoodsIdNet(String link, String goods_id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_id", goods_id);
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(link, params);
        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if ("1000".equals(response.getCode())) {
                JSONObject data = result.getJSONObject("data");
                response.put("data", new JPGoodsBean3(data));
            }
            JPLog.i(TAG, "requestGoodsInfoByGoodsIdNet result code" + response.getCode());
        } catch(Exception e){
            // Any failure, including a 1000 response without a data object, forces the code to
            // "0", so callers cannot mistake a half-built bean for success.
            response.setCode("0");
            e.printStackTrace();
        }
        return response;
    }
}
