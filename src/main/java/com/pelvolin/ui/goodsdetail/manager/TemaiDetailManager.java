/*
 * Starts background requests for the goods detail screen: each public method wraps one
 * TemailDetailNet call in an anonymous MyAsyncTask built around the caller's Callback, starts it
 * with execute and returns the started task. Request arguments are captured as final parameters so
 * doInBackground can read them. The tasks share no state with one another. pickupCoupons reuses
 * addCoupons, and requestPopDetailData also stores a successful response in LruCacheManager under
 * the goods id.
 */
package com.pelvolin.ui.goodsdetail.manager;

import com.pelvolin.lib.Callback;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.pelvolin.ui.goodsdetail.net.TemailDetailNet;

public class TemaiDetailManager {

    public static MyAsyncTask<Void, Void, MapBean> requestQuestion(final String goodsId, Callback<MapBean> fragment) {
        // execute is given an empty Void array because doInBackground takes no input; all request
        // arguments come from the captured final parameters.
        MyAsyncTask asyncTask = (MyAsyncTask)(new MyAsyncTask<Void, Void, MapBean>(fragment) {
            protected MapBean doInBackground(Void... params) {
                return TemailDetailNet.requestQuestion(goodsId);
            }
        }).execute(new Void[0]);
        return asyncTask;
    }

    public static MyAsyncTask<Void, Void, MapBean> requestCouponInfoData(final String goodsId,final int ptPage,Callback<MapBean> fragment) {
        MyAsyncTask asyncTask = (MyAsyncTask)(new MyAsyncTask<Void, Void, MapBean>(fragment) {
            protected MapBean doInBackground(Void... params) {
                // ptPage is forwarded unchanged, so which page of coupon info is fetched is
                // decided entirely by the caller.
                return TemailDetailNet.requestCouponInfoData(goodsId,ptPage);
            }
        }).execute(new Void[0]);
        return asyncTask;
    }

    public static MyAsyncTask<Void, Void, MapBean> requestBottomRecommand(final String goodsId,Callback<MapBean> fragment) {
        MyAsyncTask asyncTask = (MyAsyncTask)(new MyAsyncTask<Void, Void, MapBean>(fragment) {
            protected MapBean doInBackground(Void... params) {
                return TemailDetailNet.requestBottomRecommandData(goodsId);
            }
        }).execute(new Void[0]);
        return asyncTask;
    }

    public static MyAsyncTask<Void, Void, MapBean> requestXianshinData(final String goodsId, final int type,Callback<MapBean> fragment) {
        MyAsyncTask asyncTask = (MyAsyncTask)(new MyAsyncTask<Void, Void, MapBean>(fragment) {
            protected MapBean doInBackground(Void... params) {
                // type is passed through as is alongside the goods id; no range is checked here.
                return TemailDetailNet.requestXianshiData(goodsId,type);
            }
        }).execute(new Void[0]);
        return asyncTask;
    }

    public static MyAsyncTask<Void, Void, MapBean> addCoupons(final String idList, Callback<MapBean> fragment) {
        MyAsyncTask asyncTask = (MyAsyncTask)(new MyAsyncTask<Void, Void, MapBean>(fragment) {
            protected MapBean doInBackground(Void... params) {
                // idList reaches the request as a single string; pickupCoupons passes a lone
                // coupon id through here.
                return TemailDetailNet.addCoupons(idList);
            }
        }).execute(new Void[0]);
        return asyncTask;
    }

    /**
     * Picks up one coupon of a brand's coupons; brandShop ("brandId_shopId") names the coupon list
     * it belongs to, the request sends the coupon id as the id list.
     */
    public static MyAsyncTask<Void, Void, MapBean> pickupCoupons(final String brandShop, final String couponId, Callback<MapBean> fragment) {
        // Delegates straight to addCoupons, so picking up a coupon starts the same request as
        // adding coupons with a one-element id list, and reports to the same kind of callback.
        return addCoupons(couponId, fragment);
    }

    public static MyAsyncTask<Void, Void, MapBean> getCouponsList(final String reqCouponsId, Callback<MapBean> fragment) {
        MyAsyncTask asyncTask = (MyAsyncTask)(new MyAsyncTask<Void, Void, MapBean>(fragment) {
            protected MapBean doInBackground(Void... params) {
                return TemailDetailNet.getCouponsList(reqCouponsId);
            }
        }).execute(new Void[0]);
        return asyncTask;
    }

    public static MyAsyncTask<Void, Void, MapBean> requestGoodsRemindData(final String goodsId, final String skuId,Callback<MapBean> fragment) {
        MyAsyncTask asyncTask = (MyAsyncTask)(new MyAsyncTask<Void, Void, MapBean>(fragment) {
            protected MapBean doInBackground(Void... params) {
                // goodsId and skuId are both handed to the request exactly as received.
                return TemailDetailNet.requestGoodsRemindData(goodsId,skuId);
            }
        }).execute(new Void[0]);
        return asyncTask;
    }

    //设置提醒
    public static MyAsyncTask<Void, Void, MapBean> requestAddRemind(final String goodsId, final String skuId,Callback<MapBean> fragment) {
        MyAsyncTask asyncTask = (MyAsyncTask)(new MyAsyncTask<Void, Void, MapBean>(fragment) {
            protected MapBean doInBackground(Void... params) {
                return TemailDetailNet.requestAddRemind(goodsId,skuId);
            }
        }).execute(new Void[0]);
        return asyncTask;
    }

    public static MyAsyncTask<Void, Void, MapBean> requestRemindList(final String goodsId,Callback<MapBean> fragment) {
        MyAsyncTask asyncTask = (MyAsyncTask)(new MyAsyncTask<Void, Void, MapBean>(fragment) {
            protected MapBean doInBackground(Void... params) {
                return TemailDetailNet.requestRemindList(goodsId);
            }
        }).execute(new Void[0]);
        return asyncTask;
    }

    public static MyAsyncTask<Void, Void, MapBean> requestPopDetailData(final String goodsId,Callback<MapBean> fragment) {
        MyAsyncTask asyncTask = (MyAsyncTask)(new MyAsyncTask<Void, Void, MapBean>(fragment) {
            protected MapBean doInBackground(Void... params) {
                MapBean bean = TemailDetailNet.requestPopDetail(goodsId);
                // Only a response whose HTTP status and body code both report success is cached
                // under goodsId, so a failed request never overwrites an earlier cached detail for
                // the same goods; the bean is returned either way, so the callback also receives
                // failures.
                if (bean.isHttpCodeSuccess() && bean.isCodeSuccess()) {
                    LruCacheManager.instance().put(goodsId, bean);
                }
                return bean;
            }
        }).execute(new Void[0]);
        return asyncTask;
    }
}
