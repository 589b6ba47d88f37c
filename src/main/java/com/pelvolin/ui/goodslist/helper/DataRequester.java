package com.pelvolin.ui.goodslist.helper;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.ui.goodslist.net.ForeshowNet;

/**
 * Both requests run the network call in a MyAsyncTask and deliver the MapBean to the callback:
 * requestForeshow calls getForeshowInfo and submitSelection calls getRemindState.
 */
public class DataRequester {
    public static MyAsyncTask<Void,Void,MapBean> requestForeshow(
            ResultCallback2<MapBean> callback, final String code, final String extraParams){
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return ForeshowNet.getForeshowInfo(code,extraParams);
            }
        }.execute();
    }

    public static MyAsyncTask<Void,Void,MapBean> submitSelection(
            ResultCallback2<MapBean> callback, final String code, final int remindState){
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return ForeshowNet.getRemindState(code,remindState);
            }
        }.execute();
    }
}
