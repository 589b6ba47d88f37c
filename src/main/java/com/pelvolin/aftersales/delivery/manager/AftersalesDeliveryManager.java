/*
 * Static helpers that each run one AftersalesDeliveryNet call on a MyAsyncTask background thread
 * and hand the resulting MapBean to the given callback. Each returns the task as returned by
 * execute(), which is already started.
 */
package com.pelvolin.aftersales.delivery.manager;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.aftersales.delivery.net.AftersalesDeliveryNet;

public class AftersalesDeliveryManager {

    public static final String CODE_DATA_EMPTY = "2002";

    /**
     * Takes no arguments; the list request needs no identifier.
     */
    public static MyAsyncTask<Void, Void, MapBean> refundDeliveryList(ResultCallback2<MapBean> callback) {
        MyAsyncTask<Void, Void, MapBean> myAsyncTask = new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return AftersalesDeliveryNet.refundDeliveryList();
            }
        };
        return myAsyncTask.execute();
    }

    /**
     * All five strings are captured by the anonymous task and passed in the same order to
     * AftersalesDeliveryNet.submitDelivery.
     */
    public static MyAsyncTask<Void, Void, MapBean> submitDelivery(String boID, String logisticsID, String logisticsCode,
                                                                            String notegift,String boType, ResultCallback2<MapBean> callback) {
        MyAsyncTask<Void, Void, MapBean> myAsyncTask = new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return AftersalesDeliveryNet.submitDelivery(boID, logisticsID, logisticsCode,notegift,boType);
            }
        };
        return myAsyncTask.execute();
    }

    /**
     * Requests delivery data for one bo id; the presenter calls this from refundDelivery.
     */
    public static MyAsyncTask<Void, Void, MapBean> refundDelivery(String boID,  ResultCallback2<MapBean> callback) {
        MyAsyncTask<Void, Void, MapBean> myAsyncTask = new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return AftersalesDeliveryNet.refundDelivery(boID);
            }
        };
        return myAsyncTask.execute();
    }
}
