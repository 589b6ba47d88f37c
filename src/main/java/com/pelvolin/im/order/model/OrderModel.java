/*
 * Provides one shared OrderModel that starts order data requests. fetchMapBean builds a
 * MyAsyncTask with the caller's callback and runs OrderNet.requestMapBean(key) in its
 * doInBackground. It starts the task and returns whatever execute() returns.
 */
package com.pelvolin.im.order.model;

import android.content.Context;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.im.order.net.OrderNet;

public class OrderModel {

    private static Context context = AppEngine.getApplication();
    private static OrderModel instance = null;

    public static OrderModel getInstance() {
        if (instance == null)
            instance = new OrderModel();
        return instance;
    }

    public MyAsyncTask<Void, Void, MapBean> fetchMapBean (final String key, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return OrderNet.requestMapBean(key);
            }
        }.execute();
    }

}
