/*
 * Wrappers for after-sale and refund requests, each handing one blocking SellRefundNet call to an
 * anonymous MyAsyncTask. The task is built with the caller's CallBack, started with doExecute and
 * returned. Arguments are captured as finals and passed through unchanged. refundApply and
 * refundComment also forward a map of named files, and refundRemindSeller forwards a Context. No
 * state is kept between calls apart from the CODE_DATA_EMPTY constant.
 */
package com.pelvolin.sell.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.base.http.MapBean;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.manager.core.MyAsyncTask;
import com.pelvolin.sell.net.SellRefundNet;

import java.io.File;
import java.util.Map;

public class SellRefundManager {

    /**
     * Not read inside this class. It holds the same value as SellOrderManager.CODE_DATA_EMPTY.
     */
    public static final String CODE_DATA_EMPTY = "2002";

    public static AsyncTask<Void, Void, MapBean> getCustomerServiseDetail(final String sgid, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {

            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = SellRefundNet.getCustomerServiceDetail(sgid);
                return response;
            }
        }.doExecute();
    }

    /**
     * type and boid are forwarded as given, with no checks.
     */
    public static AsyncTask<Void, Void, MapBean> refundCancel(final String type, final String boid, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {

            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = SellRefundNet.refundCancel(type, boid);
                return response;
            }
        }.doExecute();
    }

    /**
     * The context is captured and held until the background call runs.
     */
    public static AsyncTask<Void, Void, MapBean> refundRemindSeller(final Context mContext, final String sgid, final String type, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {

            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = SellRefundNet.refundRemindSeller(mContext, sgid, type);
                return response;
            }
        }.doExecute();
    }

    /**
     * Takes no request arguments; the only input is the callback.
     */
    public static AsyncTask<Void, Void, MapBean> refundExpress(CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {

            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = SellRefundNet.refundExpress();
                return response;
            }
        }.doExecute();
    }
    
    /**
     * boid, logistics and code go to SellRefundNet unchanged.
     */
    public static AsyncTask<Void, Void, MapBean> refundDelivery(final String boid, final String logistics, final String code, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {

            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = SellRefundNet.refundDelivery(boid, logistics, code);
                return response;
            }
        }.doExecute();
    }
    
    /**
     * sale_type and goods_sgid are forwarded as given.
     */
    public static AsyncTask<Void, Void, MapBean> refundReason(final String sale_type, final String goods_sgid, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {

            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = SellRefundNet.refundReason(sale_type, goods_sgid);
                return response;
            }
        }.doExecute();
    }

    /**
     * The files map is handed to SellRefundNet by reference on the background thread, so changing
     * it before the task runs changes what is sent.
     */
    public static AsyncTask<Void, Void, MapBean> refundApply(final Map<String, File> files, final String sgid, final String reasonid, final String notes, final String type, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {

            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = SellRefundNet.refundApply(files, sgid, reasonid, notes, type);
                return response;
            }
        }.doExecute();
    }

    /**
     * Uses the same shared files map as refundApply, plus boid and consult_type, all forwarded
     * unchanged.
     */
    public static AsyncTask<Void, Void, MapBean> refundComment(final Map<String, File> files, final String sgid, final String boid, final String consult_type, final String notes, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {

            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = SellRefundNet.refundComment(files, sgid, boid, consult_type, notes);
                return response;
            }
        }.doExecute();
    }

    /**
     * Unlike the order paging calls, page arrives here as a String and is passed through without
     * parsing.
     */
    public static AsyncTask<Void, Void, MapBean> refundLotterInfo(final String boid, final String page, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {

            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = SellRefundNet.refundLotterInfo(boid, page);
                return response;
            }
        }.doExecute();
    }
}
