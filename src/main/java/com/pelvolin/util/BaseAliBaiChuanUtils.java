/*
 * Wraps the TaeSDK trade pages. initTaeSdk starts the SDK asynchronously and only logs the
 * outcome. The order and cart entry points read the stored Baichuan login flag: when it equals "1"
 * they open the native SDK page, otherwise a web view on the mobile order-list or cart page. From
 * the native pages, payment success and order-query failures are shown through Utils.showShort;
 * every other failure code is ignored.
 */
package com.pelvolin.util;

import android.app.Activity;
import android.content.Context;

import com.taobao.tae.sdk.TaeSDK;
import com.taobao.tae.sdk.callback.InitResultCallback;
import com.taobao.tae.sdk.callback.TradeProcessCallback;
import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.tae.sdk.model.TradeResult;

public class BaseAliBaiChuanUtils {

	private String tag = getClass().getSimpleName();

	private static BaseAliBaiChuanUtils aLiBaiChuanUtils;

	public static BaseAliBaiChuanUtils getInstance() {
		if (aLiBaiChuanUtils == null) {
			aLiBaiChuanUtils = new BaseAliBaiChuanUtils();
		}
		return aLiBaiChuanUtils;
	}

	public void initTaeSdk(Context mContext) {
		// asyncInit returns at once and the callbacks only log, so nothing in this class records
		// whether init succeeded or waits for it before showPage or showCart.
		TaeSDK.asyncInit(mContext, new InitResultCallback() {
			@Override
			public void onSuccess() {
				JPLog.i(tag, "onSuccess = 初始化成功");
			}

			@Override
			public void onFailure(int code, String message) {
				JPLog.i(tag, "onFailure = 初始化失败");
			}
		});
	}

	public void startNativeOrOrder(final Activity mContext) {
		// The flag is compared as a string with "1" as the receiver, so a null or any other value
		// takes the web view branch.
		if ("1".equals(ConfigPrefs.getInstance(mContext).getBaichuanLogin())) {
			TaeSDK.showPage(mContext, new TradeProcessCallback() {
				@Override
				public void onPaySuccess(TradeResult tradeResult) {
					Utils.getInstance().showShort("支付成功" + tradeResult.paySuccessOrders + "   " + tradeResult.payFailedOrders, mContext);
				}
				@Override
				public void onFailure(int code, String msg) {
					// Only QUERY_ORDER_RESULT_EXCEPTION produces a message; other failure codes
					// pass without feedback.
					if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
						Utils.getInstance().showShort("确认交易订单失败", mContext);
					}
				}
			}, null, "http://tm.m.taobao.com/order_list.htm?statusId=4");
		} else {
			ControllerUtil.startWebViewActivity("http://tm.m.taobao.com/order_list.htm?statusId=4", 0, false, -1);
		}
	}

	public void startNativeOrCart(final Activity mContext) {
		if ("1".equals(ConfigPrefs.getInstance(mContext).getBaichuanLogin())) {
			showCart(mContext);
		} else {
			// The web view fallback, as in startNativeOrOrder, opens the cart page when the flag is not "1".
			ControllerUtil.startWebViewActivity("http://d.m.taobao.com/my_bag.htm", 0, false, -1);
		}
	}

	/**
	 * Opens the native cart directly without checking the login flag; startNativeOrCart is the
	 * entry point that checks it.
	 */
	public void showCart(final Activity mContext) {
		TaeSDK.showCart(mContext, new TradeProcessCallback() {
			@Override
			public void onPaySuccess(TradeResult tradeResult) {
				Utils.getInstance().showShort("支付成功" + tradeResult.paySuccessOrders + "   " + tradeResult.payFailedOrders, mContext);
			}

			@Override
			public void onFailure(int code, String msg) {
				if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
					Utils.getInstance().showShort("确认交易订单失败", mContext);
				}
			}
		});
	}
}
