/*
 * Starts one background fetch per call for the goods list screens. Each method builds an anonymous
 * MyAsyncTask whose doInBackground makes one GoodsListLoader request, executes it at once and
 * returns the running task. The callback given by the caller goes to the task's constructor, and
 * the request arguments are captured as finals by the anonymous class.
 */
package com.pelvolin.ui.goodslist.helper;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.base.ib.callback.LayoutCallback;

import com.pelvolin.ui.goodslist.net.GoodsListLoader;

public class GoodsAsyncLoaders {

    public static MyAsyncTask<Void,Void, MapBean> loadGoodsDetail(final int page, final String catId,
                                                                 final String city_code, LayoutCallback layoutCallback, final String style, final boolean hasSession) {
        return new MyAsyncTask<Void, Void, MapBean>(layoutCallback) {
            @Override
            protected MapBean doInBackground(Void... voids) {
                return GoodsListLoader.loadXrList(page,catId,city_code,style,hasSession);
            }
        }.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> loadGoodsByKeys(LayoutCallback layoutcallback, final String url,final String data, final boolean showError) {
        return new MyAsyncTask<Void, Void, MapBean>(layoutcallback) {
            @Override
            protected MapBean doInBackground(Void... voids) {
                return GoodsListLoader.loadTable(url, data, showError);
            }
        }.execute();
    }

    /**
     * Takes no request arguments, and hands a ResultCallback2 rather than a LayoutCallback to the
     * task.
     */
    public static MyAsyncTask<Void, Void, MapBean> loadDefaultGoods(ResultCallback2<MapBean> resultCallback2) {
        return new MyAsyncTask<Void, Void, MapBean>(resultCallback2) {
            @Override
            protected MapBean doInBackground(Void... voids) {
                return GoodsListLoader.loadRecommendGoods();
            }
        }.execute();
    }
}
