/*
 * Static factories for the real photo requests. Each one starts a background task at once and
 * returns it so callers can check whether it has finished, and the result goes to the given
 * callback. Only the is-used query is cached.
 */
package com.pelvolin.ui.goodsdetail.manager;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.pelvolin.lib.ResultCallback;
import com.pelvolin.ui.goodsdetail.net.RealPhotoNet;

public class RealPhotoManager {

    public static MyAsyncTask<Void, Void, MapBean> requestRealPhotoList(final String goods_id, final int page, ResultCallback<MapBean> resultCallback){
        return new MyAsyncTask<Void, Void, MapBean>(resultCallback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // The page is passed through unchanged; callers count it from 1.
                return RealPhotoNet.requestRealPhotoList(goods_id, page);
            }
        }.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> requestRealPhotoToUsed(final String goods_id, final String virtual_id, final int score, ResultCallback<MapBean> resultCallback){
        return new MyAsyncTask<Void, Void, MapBean>(resultCallback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return RealPhotoNet.requestRealPhotoToUsed(goods_id, virtual_id, score);
            }
        }.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> requestRealPhotoIsUsed(final String goods_id, final String virtual_id, ResultCallback<MapBean> resultCallback){
        return new MyAsyncTask<Void, Void, MapBean>(resultCallback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // The cache key joins both ids with an underscore, e.g. "12" and "34" give
                // "12_34".
                String key = goods_id + "_" + virtual_id;
                MapBean bean = RealPhotoRequestCache.instance().get(key);
                if (bean == null){
                    bean = RealPhotoNet.requestRealPhotoIsUsed(goods_id, virtual_id);
                    // Only responses with code "1000" are cached, so failed answers are requested
                    // again next time.
                    if ("1000".equals(bean.getCode())){
                        RealPhotoRequestCache.instance().put(key, bean);
                    }
                }
                return bean;
            }
        }.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> requestRealPhotoData(final String goods_id, ResultCallback<MapBean> resultCallback){
        return new MyAsyncTask<Void, Void, MapBean>(resultCallback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // Fetches a goods item's real photo data, without caching.
                return RealPhotoNet.requestRealPhoto(goods_id);
            }
        }.execute();
    }
}
