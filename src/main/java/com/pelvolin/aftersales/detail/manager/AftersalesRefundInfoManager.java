/*
 * Starts the refund-detail network requests off the main thread. Each static method builds a
 * MyAsyncTask and passes the caller's callback to its constructor. The task's doInBackground runs
 * the matching AftersalesRefundInfoNet call, and the method executes the task at once and returns
 * it. The class also keeps the list of button tags that the detail page supports.
 */
package com.pelvolin.aftersales.detail.manager;

import android.content.Context;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.aftersales.detail.net.AftersalesRefundInfoNet;

public class AftersalesRefundInfoManager {

    public static final String CODE_DATA_EMPTY = "2002";

    /**
     * Loads the detail for one order; sgid and boid are captured as finals so the background task
     * can read them.
     */
    public static MyAsyncTask<Void, Void, MapBean> refundInfo(final String sgid, final String boid,
                                                              ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return AftersalesRefundInfoNet.refundInfo(sgid, boid);
            }
        }.execute();
    }

    /**
     * 取消申请
     */
    public static MyAsyncTask<Void, Void, MapBean> refundCancel(final String type, final String boid,
                                                                ResultCallback2<MapBean> callback) {
        // Cancels the application identified by boid, sending type along with it.
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return AftersalesRefundInfoNet.refundCancel(type, boid);
            }
        }.execute();
    }

    /**
     * 商家催处理
     */
    public static MyAsyncTask<Void, Void, MapBean> refundRemindSeller(final Context mContext, final String sgid, final String type, ResultCallback2<MapBean> callback) {
        // The context is passed through to the network call, unlike the other requests.
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return AftersalesRefundInfoNet.refundRemindSeller(mContext, sgid, type);
            }
        }.execute();
    }

    /**
     * Sends a sample request for boid with the given type and returns the already started task.
     */
    public static MyAsyncTask<Void, Void, MapBean> refundSample(final String boid, final String type, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return AftersalesRefundInfoNet.refundSample(boid, type);
            }
        }.execute();
    }

    //售后Detail页面支持的按钮标签

    public static String[] SupportBtn = new String[]{
            "moneyTrace",
            "cancel",
            "urgeProcess",
            "delivView",
            "cusSerInter",
            "reapply",
            "contactCusSer",
            "inputDeliv",
            "h5Jump",
            "cancelSample",
            "update_refund",
            "alert",
            "goPay",
            "pickUpToDoor"
    };

    /**
     * Checks whether tag exactly matches one of the 14 SupportBtn entries, with case counted and a
     * stop at the first hit: "cancel" gives true and "Cancel" gives false. A null tag throws a
     * NullPointerException because equals is called on it.
     */
    public static boolean isSupportBtnTag(String tag) {
        boolean isSupport = false;
        for (String item : SupportBtn) {
            if (tag.equals(item)) {
                isSupport = true;
                break;
            }
        }

        return isSupport;
    }
}
