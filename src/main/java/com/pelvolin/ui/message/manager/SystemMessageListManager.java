/*
 * Provides two background tasks for the per-type message detail list. One fetches a page of
 * messages and the other deletes one message; each runs its SystemMessageListNet call off the UI
 * thread and passes the MapBean to the callback.
 */
package com.pelvolin.ui.message.manager;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.ui.message.net.SystemMessageListNet;

public class SystemMessageListManager {
	/**
	 * 获取消息详情数据
	 */
	public static MyAsyncTask<Void, Void, MapBean> getSystemMessageListData(
			final int type, final int page, ResultCallback2<MapBean> callback) {
		return new MyAsyncTask<Void, Void, MapBean>(callback) {
			@Override
			protected MapBean doInBackground(Void... params) {
				// type and page are passed unchanged as request parameters.
				return SystemMessageListNet.parseSystemMessageData(type, page);
			}
		}.execute();
	}

	/**
	 * 删除消息
	 */
	public static MyAsyncTask<Void, Void, MapBean> MessageDelete(final int type,final String msgid, ResultCallback2<MapBean> callback) {
		return new MyAsyncTask<Void, Void, MapBean>(callback) {
			@Override
			protected MapBean doInBackground(Void... params) {
				// Returns the raw response, because deletion does no parsing.
				return SystemMessageListNet.deleteSystemMessage(type,msgid);
			}
		}.execute();
	}

}
