/*
 * Starts address requests on a background task. Each static method builds a MyAsyncTask around the
 * caller's CallBack. The task's doInBackground calls the matching AddressNet method with the
 * captured arguments and returns its MapBean unchanged, with no caching or reshaping. Each task is
 * started with doExecute and then returned, so the caller keeps a handle to the running AsyncTask.
 */
package com.pelvolin.manager;

import android.os.AsyncTask;

import com.base.http.MapBean;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.manager.core.MyAsyncTask;
import com.pelvolin.net.AddressNet;

public class AddressListManager {
    public static final String CODE_DATA_NOMORE = "2001";

    /**
     * The link string is passed straight to AddressNet.getAddressList. Like every argument here,
     * it is final so the anonymous task can capture it for use on the background thread.
     */
    public static AsyncTask<Void, Void, MapBean> getAddressList(final String link, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = AddressNet.getAddressList(link);
                return response;
            }
        }.doExecute();
    }

    /**
     * Only the address id is sent. The outcome is whatever MapBean AddressNet.delAddress returns.
     */
    public static AsyncTask<Void, Void, MapBean> delAddress(final String id, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = AddressNet.delAddress(id);
                return response;
            }
        }.doExecute();
    }

    /**
     * Takes the same fields as createAddress plus the id of the address to change. The select flag
     * is an int and is passed through unchanged.
     */
    public static AsyncTask<Void, Void, MapBean> updateAddress(final String id, final String name, final String tel, final String cdcode, final String province,
                                                               final String city, final String town, final String addr, final String postcode, final int select, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = AddressNet.updateAddress(id, name, tel, cdcode, province,
                        city, town, addr, postcode, select);
                return response;
            }
        }.doExecute();
    }

    /**
     * No id is given, since AddressNet.createAddress is expected to make a new record from these
     * fields.
     */
    public static AsyncTask<Void, Void, MapBean> createAddress(final String name, final String tel, final String cdcode, final String province,
                                                               final String city, final String town, final String addr, final String postcode,
                                                               final int select, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = AddressNet.createAddress(name, tel, cdcode, province,
                        city, town, addr, postcode, select);
                return response;
            }
        }.doExecute();
    }

    /**
     * Unlike createAddress and updateAddress, select is taken as a String here. All nine fields go
     * to AddressNet.getCheckedAddress in the same order.
     */
    public static AsyncTask<Void, Void, MapBean> getCheckedAddress(final String name, final String tel, final String cdcode, final String province,
                                                                   final String city, final String town, final String addr, final String postcode,
                                                                   final String select, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = AddressNet.getCheckedAddress(name, tel, cdcode, province, city, town, addr, postcode, select);

                return response;
            }
        }.doExecute();
    }

    /**
     * Sends only province, city and town to AddressNet.checkedAddress, with none of the contact or
     * street fields.
     */
    public static AsyncTask<Void, Void, MapBean> checkAddress(final String province, final String city, final String town, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = AddressNet.checkedAddress(province, city, town);
                return response;
            }
        }.doExecute();
    }

}
