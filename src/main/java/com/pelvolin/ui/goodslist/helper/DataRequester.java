package com.pelvolin.ui.goodslist.helper;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.ui.goodslist.net.ForeshowNet;

/**
 * Both overloads run the network call in a MyAsyncTask and deliver the MapBean to the callback. A
 * String last argument calls getForeshowInfo and an int calls getRemindState.
 */
public class DataRequester {
    public static MyAsyncTask<Void,Void,MapBean> requestData(
            ResultCallback2<MapBean> callback, final String code, final String extraParams){
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return ForeshowNet.getForeshowInfo(code,extraParams);
            }
        }.execute();
    }

    public static MyAsyncTask<Void,Void,MapBean> requestData(
            ResultCallback2<MapBean> callback, final String code, final int remindState){
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return ForeshowNet.getRemindState(code,remindState);
            }
        }.execute();
    }
}
