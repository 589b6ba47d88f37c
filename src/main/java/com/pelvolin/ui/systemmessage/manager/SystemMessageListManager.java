/*
 * Fetches one page of system messages off the calling thread: an async task calls
 * SystemMessageListNet.parseSystemMessageData with the type and page, and the callback is handed
 * to the task's constructor.
 */
package com.pelvolin.ui.systemmessage.manager;

import com.pelvolin.lib.AlipayResultCallback;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.pelvolin.ui.systemmessage.net.SystemMessageListNet;

public class SystemMessageListManager {
    /**
     * 获取系统消息列表
     */
    public static MyAsyncTask<Void, Void, MapBean> getSystemMessageListData(final int type, final int page, AlipayResultCallback<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {

            @Override
            protected MapBean doInBackground(Void... params) {

                return SystemMessageListNet.parseSystemMessageData(type, page);
            }
        }.execute();
    }
}
