/*
 * Moves OrderApi's blocking calls off the calling thread. Each method builds an anonymous
 * MyAsyncTask bound to the caller's ResultCallback2, calls the matching OrderApi fetch in
 * doInBackground with the captured arguments, executes it at once and returns the task. The
 * MapBean that the fetch returns becomes the task's result.
 */
package com.pelvolin.ui.distribution.order.task;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.ui.distribution.order.api.OrderApi;

public class OrderLoader {

    /**
     * 分页获取结算
     */
    public static MyAsyncTask<Void, Void, MapBean> loadSettlePage(ResultCallback2<MapBean> callback,
                                                                  final String month, final String lastMonth, final int page) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return OrderApi.fetchSettlePage(month, lastMonth, page);
            }
        }.execute(new Void[0]);
    }

    /**
     * 分页获取订单
     */
    public static MyAsyncTask<Void, Void, MapBean> loadOrderPage(ResultCallback2<MapBean> callback,
                                                                 final String month, final int type, final int status, final int page) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return OrderApi.fetchOrderPage(month, type, status, page);
            }
        }.execute(new Void[0]);
    }

}
