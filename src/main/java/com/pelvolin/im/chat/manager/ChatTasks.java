/*
 * Wraps two ConversationNet calls in MyAsyncTask instances built with the caller's
 * ResultCallback2; each overload executes its task immediately and returns it. The overload
 * without params fetches the conversation list, and the one with params passes them to
 * deleteConversation.
 */
package com.pelvolin.im.chat.manager;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.im.chat.net.ConversationNet;

public class ChatTasks {
    public static MyAsyncTask<Void, Void, MapBean> getMapBeanAsync(
            ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {

            @Override
            protected MapBean doInBackground(Void... voids) {
                return ConversationNet.requestConversationList();
            }
        }.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> getMapBeanAsync(
            final String params, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {

            @Override
            protected MapBean doInBackground(Void... voids) {
                return ConversationNet.deleteConversation(params);
            }
        }.execute();
    }
}
