/*
 * Fetches the current user's unpaid-order prompt synchronously. It sends a GET to
 * order/unpaidOrders carrying the user's uid, the value from MiscUtils.getChannel under
 * app_version, and a request_time. When the code is "1000", the reply's data object is wrapped in
 * an UnpayOrderBean and stored under "data". TEST_JSON and test() feed a fixed reply body through
 * NetEngine.parseResponse without the network.
 */
package com.pelvolin.ui.orderpay.net;

import com.base.http.AppEngine;
import com.base.http.DownloadHttpClient;
import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.orderpay.bean.UnpayOrderBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UnpayNet {
    /**
     * Runs the request on the calling thread and returns its map; parse errors are printed and the
     * map comes back without "data".
     */
    public static MapBean requestUnpayOrderData(){

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
        paramMap.put("app_version", MiscUtils.getChannel());
        paramMap.put("request_time", TimeUtil.getCurrentTimeString());

        MapBean map = NetEngine.request(NetEngine.HttpMethod.GET, ApiUrls.getUrl("order/unpaidOrders"), paramMap);

        try {
            JSONObject json = map.popJson();
            String code = map.getCode();
            if ("1000".equals(code)) {
                // getJSONObject throws when data is missing or is not an object, and the catch
                // absorbs that, so callers then see no "data" entry.
                JSONObject data = json.getJSONObject("data");
                if(data != null){
                    UnpayOrderBean bean = new UnpayOrderBean(data);
                    map.put("data", bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }



    public static final String TEST_JSON = "{\n" +
            "    \"code\":\"1000\",\n" +
            "    \"info\":\"\",\n" +
            "    \"data\":{\n" +
            "        \"info\":{\n" +
            "            \"title_tip\":\"剩余时间：\",\n" +
            "            \"leftTime\":\"259\",\n" +
            "            \"title\":\"您有一个订单即将关闭\",\n" +
            "            \"order_no\":\"rNwTDaYRk53GcSpUkuYyO6uWCFEhlkIQy76NoYPMlCQ=\"\n" +
            "        },\n" +
            "        \"goods\":{\n" +
            "            \"images\":\"https://goods4.imgcdn.example/bao/170623/6/9/594cc712a43d1f79491df112_800x800.jpg?imageMogr2/thumbnail/72x72!/quality/100!/format/webp\"\n" +
            "        },\n" +
            "        \"operate\":{\n" +
            "            \"btn\":\"toPay\",\n" +
            "            \"btnTxt\":\"查看订单\"\n" +
            "        },\n" +
            "        \"server_jsonstr\":{\n" +
            "            \"order_no\":\"3425670015011242190\",\n" +
            "            \"order_status\":\"60\"\n" +
            "        }\n" +
            "    }\n" +
            "}";
    /**
     * Wraps TEST_JSON's bytes in a response with status 200 and returns what
     * NetEngine.parseResponse makes of it.
     */
    private static MapBean test(){
        DownloadHttpClient.HttpResponse response = new DownloadHttpClient.HttpResponse();
        response.body = TEST_JSON.getBytes();
        response.statusCode = 200;

        return NetEngine.parseResponse(response);
    }
}
