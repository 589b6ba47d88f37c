/*
 * Starts the request at once and returns the running task so the caller can cancel it; the
 * callback gets the MapBean that ChatApi2 returns for the page and page size as passed.
 */
package com.pelvolin.im.chat.manager;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.im.chat.api.ChatApi2;

/**
 * Loads a page of the user's after-sales records in the background.
 */
public class MapLoader {

    public static MyAsyncTask<Void, Void, MapBean> loadMapAsync(final int page, final int pageSize, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return ChatApi2.fetchAftersalesRecords(page, pageSize);
            }
        }.execute();
    }
}
