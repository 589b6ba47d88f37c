/*
 * Wraps the cart HTTP calls as RxJava Observables: the cart list, a cart request to any given URL,
 * adding goods to favorites, the coupon list and claiming coupons. Each factory returns an
 * OnSubscribe whose call hands the subscriber to execute, which builds a parameter map, makes a
 * synchronous NetEngine.request and, only when the response code is "1000", stores the parsed
 * "data" back into the MapBean. Every execute then emits that one MapBean and completes. Nothing
 * runs until subscription, and no scheduler is set here, so the request runs on the thread that
 * subscribes.
 */
package com.pelvolin.ui.shoppingcart.api;

import android.app.Application;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.DeviceInfo;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.shoppingcart.bean.ActivityGoods;
import com.pelvolin.ui.shoppingcart.bean.CartGroup;
import com.pelvolin.ui.shoppingcart.bean.JPShoppingBag;
import com.pelvolin.ui.shoppingcart.bean.JPShoppingBagGoods;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * 购物车相关接口
 */

public class CartApi {

    /**
     * 获取购物车列表
     */
    public static Observable<MapBean> fetchCartList(final String isReset, final String randStr, final String resetStr, final String couponCode, final String cancelCoupon, final String goodsInfo, final String buyMemCardParam) {



        // The request is made on each subscription, not when this method is called, so subscribing
        // twice sends two requests.
        return Observable.create(new Observable.OnSubscribe() {

            @Override
            public void call(Object o) {
                // The OnSubscribe is raw, so call receives an Object, and this cast gives it back
                // its subscriber type.
                execute((Subscriber<? super MapBean>) o);
            }

            public void execute(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                // isReset must not be null, since equals is called on it. The three reset fields
                // are sent only when it is exactly "1"; "0" or "" leaves them out.
                if(isReset.equals("1")) {
                    params.put("is_reset", isReset);
                    params.put("rand_str", randStr);
                    params.put("reset_str", resetStr);
                }
                params.put("coupon_code", couponCode);
                // The uid is read when the request runs, so it reflects the user stored at
                // subscription time, not when the Observable was built.
                params.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
                params.put("app_version", MiscUtils.getChannel());
                params.put("coupon_code", couponCode);
                params.put("cancel_coupon", cancelCoupon);
                params.put("request_time", TimeUtil.getCurrentTimeString());
                params.put("goods_info", goodsInfo);
                params.put("buyMemCardParam", buyMemCardParam);
                MapBean result = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getUrl("cart/lists"), params);
                // For any other code the MapBean is emitted as the server returned it, with no
                // JPShoppingBag in it.
                if ("1000".equals(result.getCode())) {
                    // The response's "data" object is parsed into the bag, and the response
                    // message is kept on it through setInfo.
                    JPShoppingBag mShoppingBag = new JPShoppingBag(result.popJson().optJSONObject("data"));
                    mShoppingBag.setInfo(result.getMsg());

                    // Walks group, then activity, then goods, checking each list for null. Each
                    // item with a non-empty priceTips adds its sku id to depreciateSkuIds. For
                    // example, 2 groups with 3 such items in all add 3 ids.
                    List<CartGroup> cart_group = mShoppingBag.getCart_group();
                    if(cart_group != null) {
                        for (CartGroup cartGroup : cart_group) {
                            List<ActivityGoods> activityList = cartGroup.getActivityList();
                            if(activityList != null) {
                                for (ActivityGoods activityGoods : activityList) {
                                    List<JPShoppingBagGoods> goodsList = activityGoods.getCart_goods();
                                    if(goodsList != null) {
                                        for (JPShoppingBagGoods goods : goodsList) {
                                            if(!TextUtils.isEmpty(goods.priceTips)) {
                                                mShoppingBag.depreciateSkuIds.add(goods.getSku_id());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Overwrites the "data" entry, so subscribers read a JPShoppingBag here and
                    // not raw JSON.
                    result.put("data", mShoppingBag);
                }
                // One onNext then onCompleted, so subscribers get a single result whatever its
                // code.
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });

    }

    /**
     * 按传入地址请求数据
     */
    public static Observable<MapBean> fetchCartData(final String url, final String isEmpty) {

        return Observable.create(new Observable.OnSubscribe() {

            @Override
            public void call(Object o) {
                execute((Subscriber<? super MapBean>) o);
            }

            // Sends a GET to the URL exactly as the caller passes it, adding the user id, device
            // id, channel, device type and the isEmpty flag as parameters.
            public void execute(Subscriber<? super MapBean> subscriber) {
                Application appContext = AppEngine.getApplication();
                Map<String, String> params = new HashMap<>();
                params.put("uid", UserPrefs.getInstance(appContext).getUid());
                params.put("did", DeviceInfo.getInstance().getDeviceId());
                params.put("app_version", MiscUtils.getChannel());
                params.put("platform", MiscUtils.getDeviceType());
                params.put("is_empty", isEmpty);
                MapBean result = NetEngine.request(NetEngine.HttpMethod.GET, url, params);
                if ("1000".equals(result.getCode())) {
                    // Unlike fetchCartList, the data is stored as a raw JSONObject. optJSONObject
                    // gives null when "data" is missing or is not an object.
                    result.put("data", result.popJson().optJSONObject("data"));
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });

    }

    /**
     * 将商品加入收藏
     */
    public static Observable<MapBean> addToFavorite(final String goodsInfo) {
        return Observable.create(new Observable.OnSubscribe() {

            @Override
            public void call(Object o) {
                execute((Subscriber<? super MapBean>) o);
            }

            public void execute(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("goods_info", goodsInfo);
                params.put("request_time", TimeUtil.getCurrentTimeString());
                MapBean result = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getUrl("cart/addfavorite"), params);
                // The try covers only the parsing step; an exception is printed and the unchanged
                // result is still emitted.
                try {
                    if ("1000".equals(result.getCode())) {
                        result.put("data", result.popJson().optJSONObject("data"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    /** 获取优惠券列表 **/
    public static Observable<MapBean> getCouponList(final String reqCouponsId) {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                execute((Subscriber<? super MapBean>) o);
            }

            public void execute(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("req_coupons_id", reqCouponsId);
                // The URL template names several ${...} placeholders, but this params map supplies
                // only req_coupons_id.
                MapBean result = NetEngine.request(NetEngine.HttpMethod.GET, ApiUrls.getUrl("coupons/get/list?req_coupons_id=${req_coupons_id}&goods_utype=${jpGoodsUtype}&uid=${jpUid}&platform=${jpPlatform}&user_label=${jpUSERLABEL}&app_version=${jpAppVersion}"), params);
                try {
                    if ("1000".equals(result.getCode())) {
                        result.put("data", result.popJson().optJSONObject("data"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    /** 领取优惠券 **/
    public static Observable<MapBean> addCoupons(final String idList) {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                execute((Subscriber<? super MapBean>) o);
            }

            public void execute(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("idList", idList);
                // The template names several ${...} placeholders; only idList is supplied here,
                // through params.
                MapBean result = NetEngine.request(NetEngine.HttpMethod.GET, ApiUrls.getUrl("coupons/add?idList=${idList}&by_share=${by_share}&goods_utype=${jpGoodsUtype}&uid=${jpUid}&platform=${jpPlatform}&sign=${jpSign}"), params);
                try {
                    if ("1000".equals(result.getCode())) {
                        result.put("data", result.popJson().optJSONObject("data"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }
}
