/*
 * Runs UriRequest.requestUri on a background task, delivers the resulting MapBean to the callback,
 * and returns the started task so the caller could cancel it.
 */
package com.pelvolin.ui.taoke.task;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.ui.taoke.request.UriRequest;

public class UriFetchTask {
    public static MyAsyncTask<Void, Void, MapBean> fetchUri(final String uri, ResultCallback2<MapBean> callback) {
        MyAsyncTask<Void, Void, MapBean> myAsyncTask = new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... args) {
                return UriRequest.requestUri(uri);
            }
        };
        return myAsyncTask.execute(new Void[0]);
    }
}
