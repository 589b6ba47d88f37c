/*
 * Exposes the points-mall requests, each built as a MyAsyncTask whose background step makes one
 * JPIntegralMallNet call with the caller's arguments. Each task returns that call's MapBean
 * unchanged for the callback. No method here reads or writes shared state, so any handling of
 * results is left entirely to the callbacks. Most methods start their task with doExecute, while
 * requestData uses the standard AsyncTask execute.
 */
package com.pelvolin.manager;

import android.os.AsyncTask;

import com.base.http.MapBean;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.manager.core.MyAsyncTask;
import com.pelvolin.net.JPIntegralMallNet;

/**
 * 积分商城
 * 
 */
public class JPIntegralMallManager {

	/**
	 * Response codes that callers can compare against a MapBean's code; nothing in this class
	 * checks them itself.
	 */
	public static final String CODE_GOOD_EMPTY = "2001";
	public static final String CODE_DATA_EMPTY = "2002";

	/**
	 * Fetches one page of the mall list from the given link, with page forwarded unchanged.
	 */
	public static AsyncTask<Void, Void, MapBean> requestData(
			final String link, final int page, CallBack<MapBean> callBack) {

		return new MyAsyncTask<Void, Void, MapBean>(callBack) {

			@Override
			protected MapBean doInBackground(Void... params) {

				MapBean response = JPIntegralMallNet.getJPIntegralMallList(
						link, page);
				return response;
			}

		}.execute();
	}

	/**
	 * 兑换礼品【详情】
	 */
	public static AsyncTask<Void, Void, MapBean> requestGoodsExchangeDetialData(
			final String url, final String goods_id, CallBack<MapBean> callBack) {

		return new MyAsyncTask<Void, Void, MapBean>(callBack) {

			@Override
			protected MapBean doInBackground(Void... params) {
				return JPIntegralMallNet.getGoodsExchangeDetialData(url,
						goods_id);
			}

		}.doExecute();
	}

	public static AsyncTask<Void, Void, MapBean> requestUserScoreData(
			final String url, CallBack<MapBean> callBack) {

		return new MyAsyncTask<Void, Void, MapBean>(callBack) {

			@Override
			protected MapBean doInBackground(Void... params) {
				return JPIntegralMallNet.getUserScoreData(url);
			}

		}.doExecute();
	}

	/**
	 * 获取默认收件地址
	 * 
	 */
	public static AsyncTask<Void, Void, MapBean> requestDefaultAddress(
			CallBack<MapBean> callBack) {

		// Takes no input from the caller beyond the callback; the lookup call receives no
		// arguments.
		return new MyAsyncTask<Void, Void, MapBean>(callBack) {

			@Override
			protected MapBean doInBackground(Void... params) {
				return JPIntegralMallNet.getDefaultAddress();
			}

		}.doExecute();
	}

	/**
	 * 获取我的礼品
	 * @param page 分页参数
	 * @param type 来源
	 * @param callBack
	 * @return
	 */
	public static AsyncTask<Void, Void, MapBean> requestMyGiftData(
			final int page,final int type, CallBack<MapBean> callBack) {

		// page and type are forwarded unchanged to getMyGiftList in that order.
		return new MyAsyncTask<Void, Void, MapBean>(callBack) {

			@Override
			protected MapBean doInBackground(Void... params) {
				return JPIntegralMallNet.getMyGiftList(page,type);
			}

		}.doExecute();
	}

	/**
	 * 我的礼品之【详情】
	 */
	public static AsyncTask<Void, Void, MapBean> requestGiftDetail(final String morder_id, final String goodsId, final String logId,
			CallBack<MapBean> callback) {
		// The three ids are passed to getGiftDetail in the order morder_id, goodsId, logId, so
		// swapping arguments at the call site changes the request.
		return new MyAsyncTask<Void, Void, MapBean>(callback) {
			@Override
			protected MapBean doInBackground(Void... params) {
				return JPIntegralMallNet.getGiftDetail(morder_id, goodsId, logId);
			}

		}.doExecute();
	}

	/**
	 * 我的礼品之【领奖】
	 */
	public static AsyncTask<Void, Void, MapBean> requestPrizeData(final String addId, final String morderId,
			CallBack<MapBean> callback) {

		return new MyAsyncTask<Void, Void, MapBean>(callback) {

			@Override
			protected MapBean doInBackground(Void... params) {
				return JPIntegralMallNet.getPrizeData(addId, morderId);
			}

		}.doExecute();
	}

	/**
	 * 兑换礼品
	 * 
	 */
	public static AsyncTask<Void, Void, MapBean> requestExchangeOrLottery(
			final String url, final String uid, final String goods_id,
			final String address, final String mobile,
			final String username, final String postcode,
			CallBack<MapBean> callback) {

		return new MyAsyncTask<Void, Void, MapBean>(callback) {

			@Override
			protected MapBean doInBackground(Void... params) {
				return JPIntegralMallNet.getExchangeOrLottery(url, goods_id,address, mobile, username, postcode);
			}

		}.doExecute();
	}
}
