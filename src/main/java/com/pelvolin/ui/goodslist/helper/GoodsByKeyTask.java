/*
 * Starts a MyAsyncTask that runs ClassifyNet.getClassifyList for a keyword id, with or without
 * ads, and returns the running task; the callback is passed to the task's constructor.
 */
package com.pelvolin.ui.goodslist.helper;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.ui.goodslist.net.ClassifyNet;

public class GoodsByKeyTask {

    public static MyAsyncTask<Void, Void, MapBean> loadGoodsByKey(
            final String keywordId, final boolean withAds,
            final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return ClassifyNet.getClassifyList(keywordId, withAds);
            }
        }.execute();
    }
}
