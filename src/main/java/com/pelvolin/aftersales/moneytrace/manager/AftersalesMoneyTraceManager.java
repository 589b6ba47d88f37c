/*
 * Runs the money-trace request off the main thread: moneyTrace starts a MyAsyncTask whose
 * background step calls AftersalesMoneyTraceNet, and the task is built with the given callback.
 */
package com.pelvolin.aftersales.moneytrace.manager;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.aftersales.moneytrace.net.AftersalesMoneyTraceNet;

public class AftersalesMoneyTraceManager {


    public static MyAsyncTask<Void, Void, MapBean> moneyTrace(final String boid,final String gid,final String type,final String uid,
                                                              ResultCallback2<MapBean> resultCallback) {
        return new MyAsyncTask<Void, Void, MapBean>(resultCallback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return AftersalesMoneyTraceNet.moneyTrace(boid,gid,type,uid);
            }
        }.execute();
    }

    /**
     * Response code that the presenter treats as an empty trace rather than an error.
     */
    public static final String CODE_DATA_EMPTY = "2002";
}
