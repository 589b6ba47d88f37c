/*
 * Static helpers that each start a MyAsyncTask for one network request and return the running
 * task, with the callback passed to the task's constructor. They cover brand goods pages, coupon
 * lists, a goods-detail coupon call and filter aggregations. URLs come from ApiUrls.buildUrl
 * templates with ${name} placeholders, and the brand request can use a caller-supplied URL
 * instead.
 */
package com.pelvolin.ui.goodslist.helper;

import android.text.TextUtils;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.base.http.utils.ApiUrls;
import com.pelvolin.ui.goodsdetail.net.GoodsDetailApi;
import com.pelvolin.ui.goodslist.net.BrandGoodsListNet;
import com.pelvolin.ui.push.manager.NotificationManage;

import java.util.Map;

public class GoodsRequestTasks {

    public static MyAsyncTask<Void, Void, MapBean> loadPinpaiGoodsAsync(
            final String brandId, final String url, final int page,
            final int pageSize, final String sort, final String filter,
            final ResultCallback2<MapBean> callback,
            final String filterId, final String priceRange) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                String requestUrl = url;
                // A null or empty url falls back to the default brand template.
                if (TextUtils.isEmpty(requestUrl)) {
                    requestUrl = ApiUrls.buildUrl("goods/pinpai/goods?brand_id=${brand_id}&goods_utype=${jpGoodsUtype}&platform=${jpPlatform}&app_version=${jpAppVersion}&app_name=zhe&msort=${msort}&page=${page}&price_range=${price_range}&cat_threeids=${cat_threeids}&filter_id=${filter_id}&attr_id=${attr_id}");
                }
                String pushUrl = null;
                String pushToken = NotificationManage.getPushToken(5);
                // The token is appended with "&", so the URL must already carry a query string,
                // which the default template does. Example: a token T gives
                // "...&attr_id=${attr_id}&push_token=T".
                if (!TextUtils.isEmpty(pushToken)) {
                    pushUrl = requestUrl + "&push_token=" + pushToken;
                } else {
                    pushUrl = requestUrl;
                }
                // Page and page size are passed as strings through concatenation, e.g. 2 becomes
                // "2".
                return BrandGoodsListNet.getBrandGoodsList(pushUrl, brandId, "" + page, "" + pageSize, sort, filter, filterId, priceRange);
            }
        }.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> loadCouponsAsync(
            final String couponIds,
            final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                String url = ApiUrls.buildUrl("coupons/get/list?req_coupons_id=${req_coupons_id}&goods_utype=${jpGoodsUtype}&uid=${jpUid}&platform=${jpPlatform}&user_label=${jpUSERLABEL}&app_version=${jpAppVersion}");
                // The coupon ids go to getCoupon separately from the URL template.
                return BrandGoodsListNet.getCoupon(url, couponIds);
            }
        }.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> loadGoodsDetailAsync(
            final String goodsId,
            final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // The result is whatever GoodsDetailApi.addCoupons returns for the goods id.
                return GoodsDetailApi.addCoupons(goodsId);
            }
        }.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> loadFilterAggsAsync(
            final ResultCallback2<MapBean> callback,
            final Map<String, String> filterMap, final String attrId,
            final String brandId, final String filterId,
            final String categoryId) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                String url = ApiUrls.buildUrl("filter/aggs?cid=${cid}&app_version=${jpAppVersion}&platform=${jpPlatform}&attr_id=${attr_id}&brand_id=${brand_id}&filter_id=${filter_id}&cat_threeid=${cat_threeid}&price_range=${price_range}&seller_uid=${seller_uid}&keyword=${keyword}&item=${item}&actid=${actid}");
                // The filter map and ids are handed to getFilterAggs with the template unchanged.
                return BrandGoodsListNet.getFilterAggs(url, filterMap, attrId, brandId, filterId, categoryId);
            }
        }.execute();
    }

}
