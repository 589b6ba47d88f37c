/*
 * Static wrappers that run order list, detail and action requests through SellOrderNet off the
 * main thread. Each method builds an anonymous MyAsyncTask around the caller's CallBack, makes
 * exactly one SellOrderNet call in doInBackground with the captured final arguments, starts the
 * task with doExecute and returns it. The calls share no state; the class holds only the
 * CODE_DATA_EMPTY constant.
 */
package com.pelvolin.sell.manager;

import android.os.AsyncTask;

import com.base.http.MapBean;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.manager.core.MyAsyncTask;
import com.pelvolin.sell.net.SellOrderNet;

public class SellOrderManager {

    /**
     * Not read inside this class. It holds the same value as SellRefundManager.CODE_DATA_EMPTY.
     */
    public static final String CODE_DATA_EMPTY = "2002";

    /**
     * page, pageNum, type and period go to SellOrderNet unchanged; nothing here checks their
     * ranges.
     */
    public static AsyncTask<Void, Void, MapBean> order3SelectList(final int page, final int pageNum,
    		final String type, final int period, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... voids) {
                MapBean response = SellOrderNet.order3SelectList(page, pageNum, type, period);
                return response;
            }
        }.doExecute();
    }

    /**
     * Both the order number and the payment type are forwarded as given.
     */
    public static AsyncTask<Void, Void, MapBean> order3Detail(final String orderNo, final String payType, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {

            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = SellOrderNet.order3Detail(orderNo, payType);
                return response;
            }
        }.doExecute();
    }

    public static AsyncTask<Void, Void, MapBean> order3Confirm(final String orderNo, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = SellOrderNet.order3Confirm(orderNo);
                return response;
            }
        }.doExecute();
    }

    /**
     * Needs both the order number and seller_id; neither is checked here.
     */
    public static AsyncTask<Void, Void, MapBean> order3RemindDelivery(final String orderNo, final String seller_id,
            CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {

            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = SellOrderNet.order3RemindDelivery(orderNo, seller_id);
                return response;
            }
        }.doExecute();
    }

    /**
     * Paged the same way as order3SelectList, but with no type or period filter.
     */
    public static AsyncTask<Void, Void, MapBean> order3SalesBack(final int page, final int pageNum,
            CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {

            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = SellOrderNet.order3SalesBack(page, pageNum);
                return response;
            }
        }.doExecute();
    }

    /**
     * The reason text is forwarded unchanged, and an empty reason is not rejected here.
     */
    public static AsyncTask<Void, Void, MapBean> order3Cancel(final String order_no, final String reason, CallBack<MapBean> mCallBack) {
        return new MyAsyncTask<Void, Void, MapBean>(mCallBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = SellOrderNet.order3Cancel(order_no, reason);
                return response;
            }
        }.doExecute();
    }

    public static AsyncTask<Void, Void, MapBean> order3Delete(final String order_no, CallBack<MapBean> mCallBack) {
        return new MyAsyncTask<Void, Void, MapBean>(mCallBack) {

            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = SellOrderNet.order3Delete(order_no);
                return response;
            }
        }.doExecute();
    }

    /**
     * Only the order number varies; the last two getDeliveryDetail arguments are always empty
     * strings.
     */
    public static AsyncTask<Void, Void, MapBean> deliveryDetail(final String order_no, CallBack<MapBean> mCallBack) {
        return new MyAsyncTask<Void, Void, MapBean>(mCallBack) {

            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = SellOrderNet.getDeliveryDetail(order_no, "", "");
                return response;
            }
        }.doExecute();
    }
}
