/*
 * Starts a background request for unpaid orders. The returned MyAsyncTask calls
 * UnpayNet.requestUnpayOrderData in doInBackground and passes the resulting MapBean to the
 * callback given to its constructor. The task starts before the method returns.
 */
package com.pelvolin.ui.orderpay.manager;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.ui.orderpay.net.UnpayNet;

/**
 * 未支付订单                 </br>
 */
public class UnpayManager {

    public static final String SHOW_PREFS = "show_prefs";
    public static final String LIMIT_PREFS = "limit_prefs";

    /**
     * 未支付订单请求                   </br>
     */
    public static MyAsyncTask<Void, Void, MapBean> requestUnpayOrderData(ResultCallback2<MapBean> mResult) {
        // The callback goes to the task's constructor, and execute() runs inside the return
        // expression, so the caller gets a task that has already started.
        return new MyAsyncTask<Void, Void, MapBean>(mResult) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return UnpayNet.requestUnpayOrderData();
            }
        }.execute();
    }

}
