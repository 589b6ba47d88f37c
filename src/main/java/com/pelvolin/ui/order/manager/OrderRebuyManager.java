/*
 * Wraps the order rebuy request in a MyAsyncTask built with the caller's BaseCallback.
 * doInBackground calls OrderDetailNet.getOrderRebuyData with the given content, and the method
 * returns whatever execute() yields.
 */
package com.pelvolin.ui.order.manager;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.pelvolin.ui.order.net.OrderDetailNet;

public class OrderRebuyManager {

    public static MyAsyncTask<Void, Void, MapBean> getOrderRebuyData(final String content, BaseCallback listener) {
        return new MyAsyncTask<Void, Void, MapBean>(listener) {

            @Override
            protected MapBean doInBackground(Void... params) {
                return OrderDetailNet.getOrderRebuyData(content);
            }
        }.execute();
    }
}
