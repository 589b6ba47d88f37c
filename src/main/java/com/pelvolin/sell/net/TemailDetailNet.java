/*
 * Sends three GET requests for a goods detail screen (detail, SKU and sale poster) and returns
 * each result as a fresh MapBean. Each request builds its parameters from goods_id, and for detail
 * and sale from stored preferences too, then sends them through NetEngine with common params. It
 * copies the HTTP code, the server "code" and the "info" message into the MapBean. Only when the
 * code is "1000" is the payload parsed, under fixed keys that callers read back. parseDetail and
 * parseSkuInfo do that parsing from the response's "data" object. Any exception is caught and
 * printed, so callers always get a MapBean holding whatever was set before the failure.
 */
package com.pelvolin.sell.net;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.pelvolin.bean.OfficialBean;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.net.core.HttpRequest;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.bean.CartBean;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponBean;
import com.pelvolin.sell.bean.JPTemaiGoodsBean;
import com.pelvolin.sell.bean.JPTemaiGoodsSku;
import com.pelvolin.sell.bean.JPTemaiSkuInfoBean;
import com.pelvolin.util.ApiUrlUtils;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemailDetailNet {

    /**
     *网络拉取当前商品详情界面
     *
     */
    public static MapBean requestPopDetail(String goods_id) {
        String detail_url = ApiUrlUtils.getInstance(AppEngine.getApplication()).getPopDetailUrl();
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", goods_id);
        // "1" when the saved save_flow_model preference is true; an unset preference also counts
        // as true.
        params.put("app_flow_data", PreferencesManager.getBoolean("save_flow_model", true) ? "1" : "0");
        MapBean mapBean = new MapBean();
        HttpRequest.Response detail_httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, detail_url, params, false);
        // The HTTP code is stored before parsing, so it survives a body that is null or not JSON.
        mapBean.setHttpCode(detail_httpResult.httpCode);
        try {
            // A null body or non-JSON text throws here; the catch below keeps the MapBean with
            // only the HTTP code.
            JSONObject detail_result = new JSONObject(new String(detail_httpResult.data));
            String detailCode = detail_result.optString("code");
            mapBean.setCode(detailCode);
            mapBean.setMsg(detail_result.optString("info"));
            // Any code other than "1000" leaves the "goods" and "coupon" keys absent, so callers
            // must check the code before reading them.
            if ("1000".equals(detailCode)) {//1000成功
                parseDetail(detail_result, mapBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }


    /**
     *网络请求当前商品的sku个数信息
     *
     * */

    public static MapBean requestSku(String goods_id) {
        String sku_url = ApiUrlUtils.getInstance(AppEngine.getApplication()).getSkuUrl();
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", goods_id);
        MapBean mapBean = new MapBean();

        HttpRequest.Response sku_httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, sku_url, params, false);
        mapBean.setHttpCode(sku_httpResult.httpCode);
        try {
            JSONObject sku_result = new JSONObject(new String(sku_httpResult.data));
            String skuCode = sku_result.optString("code");
            mapBean.setCode(skuCode);
            mapBean.setMsg(sku_result.optString("info"));

            // As with the detail request, SKU keys are present only when the code is "1000".
            if ("1000".equals(skuCode)) {
                parseSkuInfo(sku_result, mapBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;

    }


    /**
     *网络拉取当前商品的海报信息
     */
    public static MapBean requestSale(String goods_id, String min_price) {
        String sale_url = ApiUrlUtils.getInstance(AppEngine.getApplication()).getSaleUrl();
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", goods_id);
        params.put("utm", Utils.getInstance().getUTM(AppEngine.getApplication()));
        params.put("goods_utype", PreferencesManager.getString("goods_utype", "0"));
        params.put("loginsource", UserPrefs.getInstance(AppEngine.getApplication()).getLoginSource());
        // min_price is forwarded unchanged; a null here is stored as-is in the parameter map.
        params.put("min_price", min_price);

        MapBean mapBean = new MapBean();
        HttpRequest.Response sale_httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, sale_url, params, false);
        mapBean.setHttpCode(sale_httpResult.httpCode);
        try {
            JSONObject sale_result = new JSONObject(new String(sale_httpResult.data));
            String code = sale_result.optString("code");
            mapBean.setCode(code);
            mapBean.setMsg(sale_result.optString("info"));

            JSONObject data = sale_result.optJSONObject("data");
            // Unlike the other two requests, this one also needs a non-null data object. optString
            // stores "" for a missing sale_img or sale_url.
            if ("1000".equals(code) && data != null) {
                mapBean.put("sale_img", data.optString("sale_img"));
                mapBean.put("sale_url", data.optString("sale_url"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }



    /**
     * 解析商品详情页
     */
    public static void parseDetail(JSONObject result, MapBean mapBean) {
        // Without a data object nothing is added, so the MapBean keeps only code, message and HTTP
        // code.
        JSONObject data = result.optJSONObject("data");
        if (data != null) {
            JSONObject infoObject = data.optJSONObject("info");
            if (infoObject != null) {
                JPTemaiGoodsBean goods = new JPTemaiGoodsBean(infoObject);
                mapBean.put("goods", goods);
            }

            JSONArray coupon = data.optJSONArray("coupon");
            // The coupon list is stored only when the array exists; an empty array stores an empty
            // list.
            if (coupon != null) {
                ArrayList<JPTemaiCouponBean> couponList = new ArrayList<JPTemaiCouponBean>();
                for (int i = 0; i < coupon.length(); i++) {
                    couponList.add(new JPTemaiCouponBean(coupon.optJSONObject(i)));
                }
                mapBean.put("coupon", couponList);
            }

        }
    }

    /**
     * 解析Sku信息
     */
    public static void parseSkuInfo(JSONObject result, MapBean mapBean) {
        JSONObject data = result.optJSONObject("data");
        if (data != null) {
            JSONObject infoObject = data.optJSONObject("info");
            if (infoObject != null) {
                JPTemaiSkuInfoBean skuInfo = new JPTemaiSkuInfoBean(infoObject);
                mapBean.put("sku_info", skuInfo);
                // min_price is read straight from the info object as text, and is "" when the
                // field is absent.
                mapBean.put("min_price", infoObject.optString("min_price"));
            }

            JSONObject open_tag_content = data.optJSONObject("open_tag_content");
            if (open_tag_content != null) {
                mapBean.put("open_tag_content", new OfficialBean(open_tag_content));
            }

            JSONObject cart_info = data.optJSONObject("cart_info");
            if (cart_info != null) {
                // optInt and optLong give 0 for missing fields, so a partial cart_info still
                // builds a CartBean with zeros.
                int cart_sku = cart_info.optInt("cart_sku");
                long server_current_time = cart_info.optLong("server_current_time");
                long cart_time_out = cart_info.optLong("cart_time_out");
                CartBean cartBean = new CartBean(cart_sku, server_current_time, cart_time_out);
                mapBean.put("cartBean", cartBean);
            }

            JSONArray skuArray = data.optJSONArray("sku");
            // Unlike "coupon", "sku" is always stored once data exists, as an empty list when the
            // array is missing.
            ArrayList<JPTemaiGoodsSku> goodsSku = new ArrayList<>();
            if (skuArray != null) {
                for (int i = 0; i < skuArray.length(); i++) {
                    goodsSku.add(new JPTemaiGoodsSku(skuArray.optJSONObject(i)));
                }
            }
            mapBean.put("sku", goodsSku);
        }
    }


}
