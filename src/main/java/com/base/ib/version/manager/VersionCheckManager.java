/*
 * Wraps VersionCheckNet.getVersionCheck in a MyAsyncTask built with the given callback, so the
 * request runs off the caller's thread.
 */
package com.base.ib.version.manager;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;

import java.util.Map;

public class VersionCheckManager {

    public static MyAsyncTask<Void, Void, MapBean> requestVersionCheck(ResultCallback2<MapBean> callback, final String url, final Map<String, String> paramsMap) {
        MyAsyncTask<Void, Void, MapBean> task = new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return VersionCheckNet.getVersionCheck(url, paramsMap);
            }
        };

        // Returns what execute returns, which callers keep as the task they may later cancel.
        return task.execute();
    }
}
