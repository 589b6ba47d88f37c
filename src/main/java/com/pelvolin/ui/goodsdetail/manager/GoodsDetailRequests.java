/*
 * Static helpers that each start a MyAsyncTask for one goods id. The task runs a single
 * GoodsDetailApi call in doInBackground and hands the resulting MapBean to the given
 * ResultCallback2. Each helper returns the task it has already executed, so the caller can keep a
 * handle on it. The helpers share no state.
 */
package com.pelvolin.ui.goodsdetail.manager;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.ui.goodsdetail.net.GoodsDetailApi;

public class GoodsDetailRequests {

    /**
     * Runs GoodsDetailApi.getQuestionInfo for the goods id.
     */
    public static MyAsyncTask<Void, Void, MapBean> fetchGoodsInfo(final String goodsId, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return GoodsDetailApi.getQuestionInfo(goodsId);
            }
        }.execute();

    }

    /**
     * Passes the type through unchanged to GoodsDetailApi.getDiscountDetail.
     */
    public static MyAsyncTask<Void, Void, MapBean> fetchGoodsInfoByType(final String goodsId,final int type, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return GoodsDetailApi.getDiscountDetail(goodsId, type);
            }
        }.execute();

    }

    /**
     * Runs GoodsDetailApi.getGoodsIntro.
     */
    public static MyAsyncTask<Void, Void, MapBean> fetchGoodsExtra(final String goodsId, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return GoodsDetailApi.getGoodsIntro(goodsId);
            }
        }.execute();

    }

    /**
     * Runs GoodsDetailApi.addCoupons.
     */
    public static MyAsyncTask<Void, Void, MapBean> fetchGoodsSummary(final String goodsId, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean> (callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return GoodsDetailApi.addCoupons(goodsId);
            }
        }.execute();

    }

    /**
     * Runs GoodsDetailApi.getCouponList.
     */
    public static MyAsyncTask<Void, Void, MapBean> fetchGoodsPromotion(final String goodsId, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean> (callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return GoodsDetailApi.getCouponList(goodsId);
            }
        }.execute();

    }

    /**
     * Runs GoodsDetailApi.getRemindDetail with both the goods id and the SKU id.
     */
    public static MyAsyncTask<Void, Void, MapBean> fetchGoodsInfoForSku(final String goodsId,final String skuId, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean> (callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return GoodsDetailApi.getRemindDetail(goodsId, skuId);
            }
        }.execute();

    }

    /**
     * Passes the action string through unchanged to GoodsDetailApi.addRemind.
     */
    public static MyAsyncTask<Void, Void, MapBean> fetchGoodsExtraByType(final String goodsId,final String action, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean> (callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return GoodsDetailApi.addRemind(goodsId, action);
            }
        }.execute();

    }
}
