/*
 * Fetches a goods item's SKU data over HTTP and unpacks it into the MapBean returned to the
 * caller. fetchSkuInfo picks the request URL, appends a push token when one exists, sends a GET
 * carrying the ids as parameters, and passes the body to parseSkuInfo only when the response code
 * is "1000". parseSkuInfo stores typed objects under fixed keys: sku_info, min_price, cartBean,
 * remind_enable and sku. Any exception while reading or parsing the body sets the code to "0", so
 * callers check the code before reading those keys.
 */
package com.pelvolin.ui.sku.request;

import android.text.TextUtils;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.pelvolin.ui.login.bean.CartBean;
import com.pelvolin.ui.push.manager.NotificationManage;
import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkuInfoLoader {

    // Sample sku response, not used at runtime
    private static String sampleJson = "{\n\t\"code\": \"1000\",\n\t\"info\": \"success\",\n\t\"data\": {\n\t\t\"sku\": [{\n\t\t\t\"sku_id\": \"64161348\",\n\t\t\t\"sa_id\": \"64160516\",\n\t\t\t\"si_id\": \"5056026\",\n\t\t\t\"av_zid\": \"2\",\n\t\t\t\"av_fid\": \"129\",\n\t\t\t\"av_zvalue\": \"\\u5929\\u84dd\\u8272\",\n\t\t\t\"av_fvalue\": \"\\u81ea\\u5b9a\\u4e49\",\n\t\t\t\"av_zpic\": \"\",\n\t\t\t\"av_fpic\": \"\",\n\t\t\t\"cprice\": \"0.01\",\n\t\t\t\"price\": \"5\",\n\t\t\t\"good_rate\": \"0.0\",\n\t\t\t\"stock\": \"1\",\n\t\t\t\"stock_tips\": \"\",\n\t\t\t\"buy_tips\": \"\",\n\t\t\t\"buy_count\": \"0\",\n\t\t\t\"status\": \"1\",\n\t\t\t\"sale\": \"4\",\n\t\t\t\"number\": \"10\"\n\t\t}, {\n\t\t\t\"sku_id\": \"64161349\",\n\t\t\t\"sa_id\": \"64160516\",\n\t\t\t\"si_id\": \"5056026\",\n\t\t\t\"av_zid\": \"5\",\n\t\t\t\"av_fid\": \"129\",\n\t\t\t\"av_zvalue\": \"\\u6d45\\u7070\\u8272\",\n\t\t\t\"av_fvalue\": \"\\u81ea\\u5b9a\\u4e49\",\n\t\t\t\"av_zpic\": \"\",\n\t\t\t\"av_fpic\": \"\",\n\t\t\t\"cprice\": \"10\",\n\t\t\t\"price\": \"20\",\n\t\t\t\"good_rate\": \"5.0\",\n\t\t\t\"stock\": \"5\",\n\t\t\t\"stock_tips\": \"\",\n\t\t\t\"buy_tips\": \"\",\n\t\t\t\"buy_count\": \"0\",\n\t\t\t\"status\": \"1\",\n\t\t\t\"sale\": \"0\",\n\t\t\t\"number\": \"5\"\n\t\t}, {\n\t\t\t\"sku_id\": \"64161350\",\n\t\t\t\"sa_id\": \"64160516\",\n\t\t\t\"si_id\": \"5056026\",\n\t\t\t\"av_zid\": \"14\",\n\t\t\t\"av_fid\": \"129\",\n\t\t\t\"av_zvalue\": \"\\u7eff\\u8272\",\n\t\t\t\"av_fvalue\": \"\\u81ea\\u5b9a\\u4e49\",\n\t\t\t\"av_zpic\": \"\",\n\t\t\t\"av_fpic\": \"\",\n\t\t\t\"cprice\": \"1\",\n\t\t\t\"price\": \"5\",\n\t\t\t\"good_rate\": \"2.0\",\n\t\t\t\"stock\": \"3\",\n\t\t\t\"stock_tips\": \"\",\n\t\t\t\"buy_tips\": \"\",\n\t\t\t\"buy_count\": \"0\",\n\t\t\t\"status\": \"1\",\n\t\t\t\"sale\": \"0\",\n\t\t\t\"number\": \"3\"\n\t\t}, {\n\t\t\t\"sku_id\": \"64161351\",\n\t\t\t\"sa_id\": \"64160516\",\n\t\t\t\"si_id\": \"5056026\",\n\t\t\t\"av_zid\": \"15\",\n\t\t\t\"av_fid\": \"129\",\n\t\t\t\"av_zvalue\": \"\\u84dd\\u8272\",\n\t\t\t\"av_fvalue\": \"\\u81ea\\u5b9a\\u4e49\",\n\t\t\t\"av_zpic\": \"\",\n\t\t\t\"av_fpic\": \"\",\n\t\t\t\"cprice\": \"0.02\",\n\t\t\t\"price\": \"5\",\n\t\t\t\"good_rate\": \"0.0\",\n\t\t\t\"stock\": \"1\",\n\t\t\t\"stock_tips\": \"\",\n\t\t\t\"buy_tips\": \"\",\n\t\t\t\"buy_count\": \"0\",\n\t\t\t\"status\": \"1\",\n\t\t\t\"sale\": \"0\",\n\t\t\t\"number\": \"1\"\n\t\t}],\n\t\t\"info\": {\n\t\t\t\"goods_pic_url\": \"http:\\/\\/cdn.shop.example\\/bao\\/151209\\/e\\/9\\/56680add92be5954a08b4571_800x800.jpg?iopcmd=thumbnail&type=8&width=200&height=200%7Ciopcmd=convert&Q=80&dst=jpg\",\n\t\t\t\"goods_title\": \"\\u6d4b\\u8bd5\\u5355\\u54c1001\",\n\t\t\t\"goods_price\": \"\",\n\t\t\t\"buy_count\": \"0\",\n\t\t\t\"buy_tips\": \"\\u62b1\\u6b49\\uff0c\\u4f60\\u8d2d\\u4e70\\u7684\\u5546\\u54c1\\u6570\\u91cf\\u5df2\\u8fbe\\u5230\\u9650\\u8d2d\\u6570\\u91cf\\uff0c\\u8bf7\\u5148\\u8fdb\\u884c\\u7ed3\\u7b97\",\n\t\t\t\"is_able_add\": \"1\",\n\t\t\t\"status\": \"3\",\n\t\t\t\"status_text\": \"\\u62a2\\u5149\\u4e86\",\n\t\t\t\"sale_img\": \"\",\n\t\t\t\"sale_url\": \"\",\n\t\t\t\"stock\": \"\",\n\t\t\t\"end_time\": \"1513562400\",\n\t\t\t\"start_time\": \"1481614800\",\n\t\t\t\"is_soldout\": \"0\",\n\t\t\t\"gstatus\": \"1\"\n\t\t}\n\t}\n}";

    /**
     * A non-empty url replaces the built template entirely, so it must already carry its own query
     * string, because the push token is appended with "&".
     */
    public static MapBean fetchSkuInfo(String goods_id, String item_id, String url, String single_pop, String info) {
        /** 获取sku数据 sku为sku列表*/
        String api = "ptgoods/sku?goods_id=${goods_id}&single_pop=${single_pop}&platform=${jpPlatform}&info=${info}&app_version=${jpAppVersion}&uid=${jpUid}";
        api = ApiUrls.buildUrl(api);

        if (TextUtils.isEmpty(url)) {
            url = api;
        }
        // An empty or null token leaves the url unchanged.
        String pushToken = NotificationManage.getPushToken(4);
        if (!TextUtils.isEmpty(pushToken)) {
            url += "&push_token=" + pushToken;
        }

        // item_id reaches the server only through these params; the template has no placeholder
        // for it.
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_id", goods_id);
        params.put("item_id", item_id);
        params.put("single_pop", single_pop);
        params.put("info", info);
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, url, params);
        try {
            // If popJson or the parsing throws, keys already put stay in the map, but the code
            // becomes "0". For example, an exception while building the sku list leaves sku_info
            // and min_price in place without a sku entry.
            JSONObject json = mapBean.popJson();
            // Any other code returns the MapBean unparsed, with none of the keys below.
            if ("1000".equals(mapBean.getCode())) {
                parseSkuInfo(json, mapBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mapBean.setCode("0");
        }

        return mapBean;
    }

    /**
     * Callable with JSON from elsewhere. When "data" is missing nothing is put; otherwise
     * sku_info, min_price, remind_enable and sku are always written, and cartBean is added only
     * when cart_info is present.
     */
    public static void parseSkuInfo(JSONObject json, MapBean mapBean) {
        JSONObject object = json.optJSONObject("data");
        if (object != null) {

            JSONObject info_ = object.optJSONObject("info");
            if (info_ != null) {
                JPTemaiSkuInfoBean skuInfoBean = new JPTemaiSkuInfoBean(info_);
                mapBean.put("sku_info", skuInfoBean);
                // A missing min_price key gives "" here, while a missing info block gives "0", so
                // readers must accept both.
                mapBean.put("min_price", info_.optString("min_price"));
            } else {
                // An empty JSONObject still yields a bean, so sku_info is present whenever data
                // is.
                JPTemaiSkuInfoBean skuInfoBean = new JPTemaiSkuInfoBean(new JSONObject());
                mapBean.put("min_price", "0");
                mapBean.put("sku_info", skuInfoBean);
            }


            JSONObject cartJson = object.optJSONObject("cart_info");
            if (cartJson != null) {
                // Missing cart keys read as 0, because optInt and optLong fall back to zero.
                int cartSku = cartJson.optInt("cart_sku");
                long currentTime = cartJson.optLong("server_current_time");//服务器时间
                long outTime = cartJson.optLong("cart_time_out");//过期时间
                mapBean.put("cartBean", new CartBean(cartSku, currentTime, outTime));
            }

            JSONArray jSONArray = object.optJSONArray("sku");
            // The list keeps the server's order and is stored even when empty or when the "sku"
            // array is absent. An element that is not a JSON object comes back from optJSONObject
            // as null, and the constructor then throws; fetchSkuInfo catches this and sets the
            // code to "0".
            List sku = new ArrayList<JPTemaiGoodsSku>();
            if (jSONArray != null) {
                for (int i = 0; i < jSONArray.length(); i++) {
                    sku.add(new JPTemaiGoodsSku(jSONArray.optJSONObject(i)));
                }
            }

            // Stored as an Integer, 0 when the key is missing.
            mapBean.put("remind_enable", object.optInt("remind_enable"));
            mapBean.put("sku", sku);

        }
    }

}
