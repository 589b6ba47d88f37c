/*
 * Runs the negotiation request for an order and page on a MyAsyncTask and delivers the resulting
 * MapBean to the callback; the returned task has already been started.
 */
package com.pelvolin.aftersales.negotiation.manager;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.aftersales.negotiation.net.AftersalesNegotiationNet;

public class AftersalesNegotiationManager {
	public final static String CODE_DATA_EMPTY = "2002";
	public static MyAsyncTask<Void, Void, MapBean> refundLotterInfo(final String boid, final String page, final ResultCallback2<MapBean> callback) {
		return  new MyAsyncTask<Void, Void, MapBean>(callback) {
			@Override
			protected MapBean doInBackground(Void... params) {
				return AftersalesNegotiationNet.refundLotterInfo(boid, page);
			}
		}.execute();
	}
}
