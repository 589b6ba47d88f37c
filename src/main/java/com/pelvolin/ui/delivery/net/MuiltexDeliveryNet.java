/*
 * Wraps three order and goods endpoints for the multi-package delivery screen as RxJava 1
 * Observables, plus a private helper that parses a canned reply. Each Observable builds its
 * parameters and runs the blocking NetEngine request only when subscribed, so it runs on whatever
 * thread the subscriber schedules. None calls onError: each emits a single MapBean and then
 * completes, and the caller reads the outcome from the bean's code and entries. Successful replies
 * are unpacked into typed beans or flat entries on that same MapBean before it is emitted.
 */
package com.pelvolin.ui.delivery.net;

import com.base.http.AppEngine;
import com.base.http.DownloadHttpClient;
import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.delivery.bean.MultexpressBean;
import com.pelvolin.ui.goodslist.helper.GoodsListLoader;
import com.pelvolin.ui.goodslist.net.GoodsApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class MuiltexDeliveryNet {
    /**
     * Nothing runs until subscription, and each subscription sends a fresh request with a new
     * request_time.
     */
    public static Observable<MapBean> getMultexpressNet(final String orderNo) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {

                Map<String, String> params = new HashMap<>();
                params.put("order_no", orderNo);
                params.put("app_version", MiscUtils.getChannel());
                params.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
                params.put("request_time", TimeUtil.getCurrentTimeString());
                MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, ApiUrls.getUrl("order/multexpress"), params);
                if ("1000".equals(mapBean.getCode())) {
                    JSONObject json = mapBean.popJson().optJSONObject("data");
                    // A missing "data" object is replaced by an empty one, so a "1000" reply
                    // always carries a MultexpressBean under "data", built from empty JSON in that
                    // case.
                    if (json == null) {
                        json = new JSONObject();
                    }
                    mapBean.put("data", new MultexpressBean(json));
                    // optString yields an empty string when "server_jsonstr" is absent, so
                    // "jsonData" is never null after a "1000" reply.
                    mapBean.put("jsonData", json.optString("server_jsonstr"));
                }
                // The bean is emitted whatever its code, so the subscriber must check getCode
                // before reading "data".
                subscriber.onNext(mapBean);
                subscriber.onCompleted();

            }
        });
    }

    /**
     * POSTs an urge-delivery request carrying only order_no and request_time, with no uid or
     * app_version, and emits the raw response without unpacking it.
     */
    public static Observable<MapBean> getUrgeDeliverNet(final String orderNo) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("order_no", orderNo);
                params.put("request_time", TimeUtil.getCurrentTimeString());
                MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getUrl("order/urgedeliver"), params);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Loads recommended goods for a type; slide-ad and goods parsing is delegated to GoodsApi,
     * which writes its results into the same MapBean.
     */
    public static Observable<MapBean> getRecommentGoodsNetData(final String type) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("type", type);
                params.put("platform", MiscUtils.getDeviceType());
                params.put("app_version", MiscUtils.getChannel());
                // The path embeds ${type}, ${jpAppVersion} and ${jpPlatform} placeholders, handed
                // to ApiUrls.getUrl unchanged; the concrete values travel separately in params
                // under type, app_version and platform.
                String reqUrl = ApiUrls.getUrl(
                        "goodsintro/recommendations?" +
                                "type=${type}" +
                                "&app_version=${jpAppVersion}" +
                                "&platform=${jpPlatform}");

                MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, reqUrl, params);
                try {
                    JSONObject json = mapBean.popJson();

                    if ("1000".equals(mapBean.getCode())) {
                        // Unlike the opt calls below, getJSONObject throws when "data" is missing;
                        // the catch then skips every entry written below.
                        JSONObject data = json.getJSONObject("data");
                        String datas_versions = data.optString("dataversion");

                        //广告处理
                        JSONObject slide_ads = data.optJSONObject("slide_ads");
                        // Ads and goods are parsed only when present, so a reply without them
                        // simply adds no such entries.
                        if (slide_ads != null) {
                            GoodsApi.parseSlideAds(slide_ads,mapBean);
                        }

                        JSONArray goodsInfoArray = data.optJSONArray("goods");
                        if (goodsInfoArray != null) {
                            GoodsApi.parseGoodsList(goodsInfoArray, mapBean);
                        }
                        // optString and optInt default to "" and 0, so on a "1000" reply each of
                        // these keys is always written; for example, a missing has_more_page reads
                        // as 0.
                        mapBean.putString("dataversion", datas_versions);
                        mapBean.putString("count", data.optString("count"));
                        mapBean.putInt("new_goods_count", data.optInt("new_goods_count"));
                        mapBean.putInt("has_more_page", data.optInt("has_more_page"));

                        mapBean.putInt("show_next_tab", data.optInt("show_next_tab"));
                        mapBean.putString("show_tab_name", data.optString("show_tab_name"));
                        mapBean.putString("server_jsonstr", data.optString("server_jsonstr"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs on every path, including non-"1000" replies and failed parses, just before
                // the single emission.
                GoodsListLoader.convertMultiBlockGoods(mapBean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    // Builds a response from canned JSON for local testing
    private static MapBean test(){
        // The canned reply holds one expressPackage with goodsList, info, list, new_tips,
        // notReceived, status and tips, plus an unpackageGoodsList.
        String str = "{\n" +
                "    \"code\": \"1000\",\n" +
                "    \"data\": {\n" +
                "        \"expressPackage\": [\n" +
                "            {\n" +
                "                \"defaultTrace\": \"商家已发货，您的快递单号暂时查询不到结果，请耐心等待，或尝试访问该物流公司官方网站查询\",\n" +
                "                \"goodsList\": {\n" +
                "                    \"curOrder\": [\n" +
                "                        \"http://images.example/bao/151008/v/7/5615e1dd430c9_800x800.jpg\",\n" +
                "                        \"http://images.example/bao/151008/v/7/5615e1dd430c9_800x800.jpg\",\n" +
                "                        \"http://images.example/bao/151008/v/7/5615e1dd430c9_800x800.jpg\"\n" +
                "                    ],\n" +
                "                    \"otherOrder\": [\n" +
                "                        \"http://images.example/bao/151008/v/7/5615e1dd430c9_800x800.jpg\",\n" +
                "                        \"http://images.example/bao/151008/v/7/5615e1dd430c9_800x800.jpg\",\n" +
                "                        \"http://images.example/bao/151008/v/7/5615e1dd430c9_800x800.jpg\"\n" +
                "                    ]\n" +
                "                },\n" +
                "                \"info\": {\n" +
                "                    \"company\": \"顺丰快递\",\n" +
                "                    \"logistics\": \"123456789987654321\",\n" +
                "                    \"tel\": \"010-12345678\",\n" +
                "                    \"url\": \"http://www.xxx.com\"\n" +
                "                },\n" +
                "                \"list\": [\n" +
                "                    {\n" +
                "                        \"context\": \"您的订单备货完毕，由EMS经济快递运送。运单号：88555555 查询电话：11185\",\n" +
                "                        \"ftime\": \"2015-10-12 22:50:46\",\n" +
                "                        \"time\": \"2015-10-12 22:50:46\"\n" +
                "                    },\n" +
                "                    {\n" +
                "                        \"context\": \"您的订单支付成功,商家将尽快安排发货。\",\n" +
                "                        \"ftime\": \"2015-10-14 14:49:45\",\n" +
                "                        \"time\": \"2015-10-14 14:49:45\"\n" +
                "                    }\n" +
                "                ],\n" +
                "                \"new_tips\": [\n" +
                "                    \"由于快递官网信息同步问题，暂无物流更新记录，请耐心等待。\",\n" +
                "                    \"非常抱歉，由于商家配送延迟，暂无物流更新记录，您可以继续等待商品送达或申请仅退款。\n" +
                "在您签收商品或申请仅退款成功后，示例商城将赠送你一张优惠券。\"\n" +
                "                ],\n" +
                "                \"notReceived\": {\n" +
                "                    \"isShowBtn\": 1,\n" +
                "                    \"tel\": \"010-12345678\",\n" +
                "                    \"telBtnTxt\": \"咨询物流公司\",\n" +
                "                    \"txt\": \"物流显示已签收，但您实际未收到货物？建议您咨询物流公司。\"\n" +
                "                },\n" +
                "                \"status\": {\n" +
                "                    \"status_extra\": \"\",\n" +
                "                    \"status_type\": \"2\",\n" +
                "                    \"status_value\": \"运送中\"\n" +
                "                },\n" +
                "                \"tips\": \"温馨提示：\n" +
                "由于快递官网信息同步问题，暂无物流更新记录，请耐心等待。\"\n" +
                "            }\n" +
                "        ],\n" +
                "        \"unpackageGoodsList\": [\n" +
                "            \"http://images.example/bao/151008/v/7/5615e1dd430c9_800x800.jpg\",\n" +
                "            \"http://images.example/bao/151008/v/7/5615e1dd430c9_800x800.jpg\"\n" +
                "        ]\n" +
                "    },\n" +
                "    \"info\": \"\"\n" +
                "}";
        // The body is wrapped in an HttpResponse with status 200 and turned into a MapBean by
        // NetEngine.parseResponse; getBytes uses the platform default charset, which is UTF-8 on
        // Android, so the Chinese text keeps its bytes.
        DownloadHttpClient.HttpResponse httpResponse = new DownloadHttpClient.HttpResponse();
        httpResponse.body = str.getBytes();
        httpResponse.statusCode = 200;
        return NetEngine.parseResponse(httpResponse);

    }

    }
