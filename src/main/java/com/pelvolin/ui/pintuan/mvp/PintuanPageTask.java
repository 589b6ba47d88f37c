/*
 * Wraps the paged order-result fetch in a MyAsyncTask. loadPageList runs
 * OrderResultApi.fetchOrderResult on a background thread and returns the task already executed, so
 * callers can keep it and cancel it.
 */
package com.pelvolin.ui.pintuan.mvp;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.ui.pintuan.api.OrderResultApi;

public class PintuanPageTask {


    /**
     * The result reaches the caller only through callback; the page number is fixed when the task
     * is created.
     */
    public static MyAsyncTask<Void, Void, MapBean> loadPageList(final String pintuanId, final String goodsId, final int page, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return OrderResultApi.fetchOrderResult(pintuanId, goodsId, page);
            }
        }.execute();
    }
}
