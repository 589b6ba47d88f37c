/*
 * Runs FansRequest.fetchFans in doInBackground of a MyAsyncTask that is handed the callback. It
 * returns the started task so that the presenter can check with isFinish before starting the next
 * one.
 */
package com.pelvolin.ui.distribution.fans.task;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.ui.distribution.fans.net.FansRequest;

public class FansTask {
    /**
     * 获取粉丝列表
     *
     * @param type 粉丝类型：0-全部；1-直属；2-推荐
     */
    public static MyAsyncTask<Void, Void, MapBean> loadFans(ResultCallback2<MapBean> requestTask, final String uid, final int type, final int page) {
        return new MyAsyncTask<Void, Void, MapBean>(requestTask) {
            @Override
            protected MapBean doInBackground(Void... voids) {
                return FansRequest.fetchFans(uid, type, page);
            }
        }.execute();
    }
}
