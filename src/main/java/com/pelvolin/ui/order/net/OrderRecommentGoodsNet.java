/*
 * Loads two recommendation payloads. getAdNetData sends a GET for the ad slots of a category name
 * and, on code "1000", copies "slides" and "rate" from GoodsApi.parseAds into the response.
 * getRecommentGoodsNetData sends a GET for recommended goods of a type. It lets GoodsApi fill
 * slide ads and goods into the same map, copies the paging and tab fields, and then passes the map
 * to GoodsListLoader.convertMultiBlockGoods. Both methods print and swallow parsing exceptions, so
 * each one always emits the map and completes.
 */
package com.pelvolin.ui.order.net;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.goodslist.helper.GoodsListLoader;
import com.pelvolin.ui.goodslist.net.GoodsApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class OrderRecommentGoodsNet {

    public static Observable<MapBean> getAdNetData(final String catname) {

        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                // The URL template has ${catname} and ${cid} placeholders matching these keys, and
                // cid is always sent as an empty string. The ${jp...} placeholders have no entry
                // in this map.
                params.put("cid", "");
                params.put("catname", catname);
                MapBean resp = NetEngine.request(NetEngine.HttpMethod.GET, ApiUrls.getUrl("appads/ads?platform=${jpPlatform}&catname=${catname}&cid=${cid}&app_version=${jpAppVersion}&zy_ids=${jpZYIDS}"), params);
                try {
                    JSONObject jsonObject = resp.popJson();
                    if ("1000".equals(resp.getCode())) {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        if (dataObj != null) {
                            MapBean tempResp = GoodsApi.parseAds(dataObj);
                            // If parseAds returns null, the response gets no "slides" or "rate"
                            // entries.
                            if (tempResp != null) {
                                resp.put("slides", tempResp.get("slides"));
                                resp.putDouble("rate", tempResp.getDouble("rate"));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                subscriber.onNext(resp);
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<MapBean> getRecommentGoodsNetData(final String type) {

        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", type);
                params.put("platform", MiscUtils.getDeviceType());
                params.put("app_version", MiscUtils.getChannel());
                MapBean resp = NetEngine.request(NetEngine.HttpMethod.GET, ApiUrls.getUrl("goodsintro/recommendations?type=${type}&app_version=${jpAppVersion}&platform=${jpPlatform}"), params);
                try {
                    JSONObject jsonObject = resp.popJson();
                    if ("1000".equals(resp.getCode())) {
                        // Unlike the opt calls, getJSONObject throws when "data" is missing or not
                        // an object. The catch then skips every field below, and the unparsed map
                        // is still emitted.
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        String dataVersion = dataObj.optString("dataversion");
                        JSONObject slideAdsObj = dataObj.optJSONObject("slide_ads");
                        if (slideAdsObj != null) {
                            GoodsApi.parseSlideAds(slideAdsObj, resp);
                        }
                        JSONArray goodsArray = dataObj.optJSONArray("goods");
                        if (goodsArray != null) {
                            GoodsApi.parseGoods(goodsArray, resp);
                        }

                        resp.putString("dataversion", dataVersion);
                        // Absent optional fields default to "" or 0, so a reply without
                        // has_more_page stores 0.
                        resp.putString("count", dataObj.optString("count"));
                        resp.putInt("new_goods_count", dataObj.optInt("new_goods_count"));
                        resp.putInt("has_more_page", dataObj.optInt("has_more_page"));
                        resp.putInt("show_next_tab", dataObj.optInt("show_next_tab"));
                        resp.putString("show_tab_name", dataObj.optString("show_tab_name"));
                        resp.putString("server_jsonstr", dataObj.optString("server_jsonstr"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs outside the try block on every response, including failed codes and
                // replies whose parsing threw.
                GoodsListLoader.convertMultiBlockGoods(resp);
                subscriber.onNext(resp);
                subscriber.onCompleted();
            }
        });
    }
}
