/*
 * Wraps each review network call from EvaluateNet in a MyAsyncTask that is executed at once and
 * returned. The call itself sits in doInBackground, and the ResultCallback2 passed to the task is
 * how each presenter gets the resulting MapBean and decides how to show it.
 */
package com.pelvolin.ui.order.evaluate.manager;

import android.content.Context;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.ui.order.evaluate.net.EvaluateNet;

/**
 * 描述：请求接口管理类
 * <p/>
 * 包名：com.pelvolin.ui.order.evaluate.manager
 */
public class EvaluateManager {

    /**
     * Response code that the presenters compare against to show an empty state instead of an
     * error.
     */
    public static final String CODE_DATA_EMPTY = "2002";

    /**
     * order_no is final so that the anonymous task can read it.
     */
    public static MyAsyncTask<Void, Void, MapBean> applyInfo(final String order_no, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return EvaluateNet.applyInfo(order_no);
            }
        }.execute();
    }

    /**
     * All five values are sent as strings, which the presenter takes from the review bean's
     * getters.
     */
    public static MyAsyncTask<Void, Void, MapBean> apply(final String order_no,
                                    final String bottomScore,
                                    final String goodsScore,
                                    final String problemKey,
                                    final String options,
                                    ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return EvaluateNet.apply(order_no, bottomScore, goodsScore, problemKey, options);
            }
        }.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> evaluateDetail(final String order_no,
                                    ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return EvaluateNet.evaluateDetail(order_no);
            }
        }.execute();
    }

    /**
     * Takes a Context along with a single file path per call; the presenter calls it once for each
     * image in a batch.
     */
    public static MyAsyncTask<Void, Void, MapBean> uploadImage(final Context mContext,
                                          final String filePaths, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return EvaluateNet.uploadImage(mContext, filePaths);
            }
        }.execute();
    }

}
