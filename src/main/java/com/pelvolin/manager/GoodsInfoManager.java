/*
 * Runs a goods-detail lookup by link and goods id on a MyAsyncTask and hands the GoodsInfoNet
 * response, unchanged, to the caller's callback.
 */
package com.pelvolin.manager;

import android.os.AsyncTask;

import com.base.http.MapBean;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.manager.core.MyAsyncTask;
import com.pelvolin.net.GoodsInfoNet;
import com.pelvolin.util.JPLog;

/**
 * 商品详情的管理类
 * */
public class GoodsInfoManager {

    protected static final String TAG = "GoodsInfoManager";


    /**
     * 根据id请求商品详情
     * @param link
     * @param goodId
     * @param mCallback
     */
    public static AsyncTask<Void, Void, MapBean> requestGoodsInfoByGoodIdMgr(
            final String link, final String goodId, CallBack<MapBean> mCallback) {
        return new MyAsyncTask<Void, Void, MapBean>(mCallback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // Logged before the request is sent, so each call appears in the log whatever the
                // network outcome.
                JPLog.i(TAG, "requestGoodsInfoByGoodIdMgr  send request for goodsInfo");
                return GoodsInfoNet.requestGoodsInfoByGoodsIdNet(link, goodId);
            }

        }.doExecute();
    }
}
