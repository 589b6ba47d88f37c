/*
 * Fetches a brand's goods page and its coupon list, and claims a coupon. getBrandGoodsList parses
 * the body itself through parseBrandGoodsListNew, recording HTTP status, code and message and
 * building a JPBrandGoodsListBean that holds brand details and AdapterGoodsBean items. The coupon
 * calls go through NetEngine.parseCommonParams instead. Payload is read only under code "1000",
 * and caught errors are printed rather than thrown, so callers inspect the returned MapBean.
 */
package com.pelvolin.net;

import android.text.TextUtils;

import com.base.http.AppEngine;
import com.pelvolin.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.bean.BrandCoupon;
import com.pelvolin.bean.JPBrandGoodsListBean;
import com.pelvolin.bean.JPGoodsBean3;
import com.base.http.MapBean;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.net.core.HttpRequest;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandListNet {

    public static MapBean getBrandGoodsList(String url, String brand_id) {
        Map<String, String> params = new HashMap<>();
        params.put("brand_id", brand_id);
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, url, params, true);
        MapBean result = new MapBean();
        // The HTTP status is copied before parsing, so callers can tell a transport failure apart
        // even when the body does not parse.
        result.setHttpCode(httpResult.httpCode);
        parseBrandGoodsListNew(httpResult.data, result);
        return result;
    }

    public static void parseBrandGoodsListNew(byte[] response, MapBean mapBean) {
        try {
            // Decodes the body with the platform default charset. A null body throws a
            // NullPointerException that is caught below, leaving code and message unset.
            JSONObject result = new JSONObject(new String(response));
            String code = result.optString("code");
            mapBean.setCode(code);
            // The message comes from the "info" field.
            mapBean.setMsg(result.optString("info"));
            if ("1000".equals(code)) {
                JSONObject dataObject = result.optJSONObject("data");
                if (null != dataObject) {
                    JPBrandGoodsListBean brandInfo = new JPBrandGoodsListBean();
                    JSONObject brand = dataObject.optJSONObject("brand");
                    // Without a brand object the bean keeps its default fields, but it is still
                    // stored along with its goods.
                    if (brand != null) {
                        brandInfo.setBrand_id(brand.optString("brand_id"));
                        brandInfo.setBanner_url(brand.optString("banner_url"));
                        brandInfo.setLogo_url(brand.optString("logo_url"));
                        brandInfo.setShare_url(brand.optString("share_url"));
                        brandInfo.setShare_text(brand.optString("share_text"));
                        brandInfo.setShare_content(brand.optString("share_content"));
                        brandInfo.setShare_image(brand.optString("share_image"));
                        brandInfo.setShop_name(brand.optString("shop_name"));
                        brandInfo.setDiscount(brand.optString("discount"));
                        brandInfo.setCorner_content(brand.optString("corner_content"));
                        // optInt fields read 0 when absent, and optString fields read an empty
                        // string.
                        brandInfo.setCorner_mark(brand.optInt("corner_mark"));
                        brandInfo.setSuperscript(brand.optString("superscript"));
                        brandInfo.setDiscount_info(brand.optString("discount_info"));
                        brandInfo.setTime_left_detail(brand.optString("time_left_detail"));
                        brandInfo.setDiscount_type(brand.optInt("discount_type"));
                    }
                    // brand_count goes on the MapBean itself, not on the brand bean.
                    mapBean.putInt("brand_count", dataObject.optInt("brand_count"));

                    JSONArray goodsArray = dataObject.optJSONArray("goods");
                    List<AdapterGoodsBean> lists = new ArrayList<AdapterGoodsBean>();
                    if (goodsArray != null) {
                        for (int i = 0; i < goodsArray.length(); i++) {
                            JSONObject jsonObject = goodsArray.optJSONObject(i);
                            // Entries that are not JSON objects are skipped. A missing goods array
                            // leaves an empty list rather than null.
                            if (null != jsonObject) {
                                lists.add(new AdapterGoodsBean(new JPGoodsBean3(jsonObject)));
                            }
                        }
                    }
                    brandInfo.setLists(lists);
                    mapBean.put("data", brandInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
    
    public static MapBean getBrandCouponsList(String url, String brandId) {
        Map<String,String> params = new HashMap<String,String>();
        params.put("brand_id",brandId);
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET,url,params,true);
        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult,response);
            if ("1000".equals(response.getCode())) {
                // getJSONObject throws when data is absent, and a missing coupons array fails at
                // length(). Both cases end in the catch, leaving the response with no coupons
                // entry.
                JSONArray coupons = result.getJSONObject("data").optJSONArray("coupons");
                List<BrandCoupon> lists = new ArrayList<BrandCoupon>();
                for(int i = 0;i<coupons.length();i++){
                    lists.add(new BrandCoupon(coupons.optJSONObject(i)));
                }
                response.put("coupons",lists);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    
    public static MapBean addCoupons(String url, String brand_id, String coupon_id) {
        Map<String,String> params = new HashMap<String,String>();
        params.put("coupon_id",coupon_id);
        params.put("brand_id", brand_id);
        // goods_utype comes from saved preferences and defaults to "0".
        params.put("goods_utype", PreferencesManager.getString("goods_utype","0"));
        params.put("platform",Utils.getInstance().getAppPlatFormParam(AppEngine.getApplication()));

        String uid = UserPrefs.getInstance(AppEngine.getApplication()).getUid();
        String sign = UserPrefs.getInstance(AppEngine.getApplication()).getSign();
        // uid and sign are sent only as a pair. If either is empty, the request goes out with uid
        // "0" and an empty sign.
        if(!TextUtils.isEmpty(uid) && ! TextUtils.isEmpty(sign)){
            params.put("uid",uid);
            params.put("sign",sign);
        }else{
            params.put("uid","0");
            params.put("sign","");
        }
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET,url,params,true);
        MapBean response = new MapBean();
        try {
            // Only the common fields are parsed; the caller reads the claim's outcome from the
            // response code.
            NetEngine.parseCommonParams(httpResult,response);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    

}
