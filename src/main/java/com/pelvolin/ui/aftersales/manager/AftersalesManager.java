package com.pelvolin.ui.aftersales.manager;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.ui.aftersales.net.AftersalesNet;

import org.simple.eventbus.EventBus;

/**
 * Starts the after-sales list requests. The code "2002" for empty data is the same literal the
 * presenter compares against.
 */
public class AftersalesManager {

    /**
     * 数据为空
     */
    public static final String CODE_DATA_EMPTY = "2002";

    /**
     * 已申请售后列表
     *
     * @param page     第几页
     * @param pageNum  每页多少条
     * @param callback
     * @return
     */
    public static MyAsyncTask<Void, Void, MapBean> order3SalesBack(final int page, final int pageNum, ResultCallback2<MapBean> callback) {
        // The task is returned already started. The network call runs in doInBackground and its
        // MapBean goes to callback.
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... voids) {
                return AftersalesNet.order3SalesBack(page, pageNum);
            }
        }.execute();
    }


    /**
     * 申请售后列表
     *
     * @param page     第几页
     * @param pageNum  每页多少条
     * @param callback
     * @return
     */
    public static MyAsyncTask<Void, Void, MapBean> refundApplyLists(final int page, final int pageNum, final String pageIndex, ResultCallback2<MapBean> callback) {
        // pageIndex is passed through unchanged as the server cursor, together with page and
        // pageNum.
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... voids) {
                return AftersalesNet.refundApplyLists(page, pageNum, pageIndex);
            }
        }.execute();
    }


    /**
     * Asks the open after-sales pages to load again: the applied list ("updateAftersalesList") and
     * the list to apply from ("updateApplyAftersalesList"); AftersalesListFragment takes them.
     */
    public static void updateAftersalesList() {
        EventBus.getDefault().post("updateAftersalesList", "updateAftersalesList");
    }

    public static void updateApplyAftersalesList() {
        EventBus.getDefault().post("updateApplyAftersalesList", "updateApplyAftersalesList");
    }
}
