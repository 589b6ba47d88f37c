/*
 * Starts a background fetch of the message overview list: the task runs
 * MessageListNet.parseMessageData off the UI thread and passes the resulting MapBean to the
 * supplied callback.
 */
package com.pelvolin.ui.message.manager;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.ui.message.net.MessageListNet;

public class MessageListManager {

    /**
     * 获取消息基本列表数据
     */
    public static MyAsyncTask<Void, Void, MapBean> getMessageListData(ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return MessageListNet.parseMessageData();
            }
        }.execute();
    }

}
