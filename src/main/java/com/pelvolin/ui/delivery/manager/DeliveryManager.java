/*
 * Fetches one order's delivery detail by running DeliveryNet.getDeliveryDetail inside a
 * MyAsyncTask built with the caller's result callback, starting it at once and returning the
 * running task.
 */
package com.pelvolin.ui.delivery.manager;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.ui.delivery.net.DeliveryNet;

public class DeliveryManager {

    public static MyAsyncTask<Void, Void, MapBean> deliveryDetail(final String order_no, ResultCallback2<MapBean> resultCallback) {
        MyAsyncTask<Void, Void, MapBean> netThread = new MyAsyncTask<Void, Void, MapBean>(resultCallback) {
            @Override
            protected MapBean doInBackground(Void... objs) {
                // order_no is captured as a final parameter, so each task fetches the order it was
                // created with.
                return DeliveryNet.getDeliveryDetail(order_no);
            }
        };
        netThread.execute();
        return netThread;
    }
}
