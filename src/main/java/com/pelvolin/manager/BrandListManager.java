/*
 * Fetches brand goods and brand coupons, and adds coupons, on background tasks that report to the
 * caller's CallBack. Only the goods list is passed through CacheManager, keyed by URL and brand.
 * URLs come from ApiUrlUtils, built from the application held by AppEngine, except for the
 * add-coupon call, which uses a fixed endpoint string.
 */
package com.pelvolin.manager;

import android.os.AsyncTask;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.manager.core.MyAsyncTask;
import com.pelvolin.net.BrandListNet;
import com.pelvolin.util.ApiUrlUtils;

public class BrandListManager {

    /**
     * 品牌商品列表
     */
    public static AsyncTask<Void, Void, MapBean> getBrandGoodsList(final String brand_id, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                String url = ApiUrlUtils.getInstance(AppEngine.getApplication()).getPinpaiGoodsUrl();
                // Joining the URL and brand id, e.g. url + "_" + "12", gives each brand its own
                // cache entry. CacheManager.cache gets the fresh response under that key, and
                // whatever it returns becomes the task result.
                String key = url + "_" + brand_id;
                MapBean response = BrandListNet.getBrandGoodsList(url, brand_id);
                return CacheManager.cache(key, response);

            }
        }.doExecute();
    }

    /**
     * 品牌优惠券列表
     */
    public static AsyncTask<Void, Void, MapBean> getBrandCouponsList(final String brand_id, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // The coupon list goes straight from the network to the callback, with no cache
                // key.
                return BrandListNet.getBrandCouponsList(ApiUrlUtils.getInstance(AppEngine.getApplication()).getCouponsList(), brand_id);
            }
        }.doExecute();
    }

    /**
     * 添加代金券
     */
    public static AsyncTask<Void, Void, MapBean> addCoupons(final String brand_id,final String coupon_id, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack){
            @Override
            protected MapBean doInBackground(Void... params) {
                // The endpoint is written out here rather than taken from ApiUrlUtils, and both
                // ids are sent along.
                return  BrandListNet.addCoupons("http://mapi.shop.example/coupons/add", brand_id,coupon_id);
            }
        }.doExecute();
    }



}
