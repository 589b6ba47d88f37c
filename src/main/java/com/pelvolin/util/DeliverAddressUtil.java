/*
 * Sends the address create, update, delete and default-address requests and turns each server
 * reply into navigation or a toast. Every method builds its request through HttpClientParam and
 * passes an anonymous AjaxCallBackProxy that has no view, so the proxy's loading calls change
 * nothing on screen. Each reply is parsed to a map and its "code" entry is checked, with "1000"
 * treated as success. On failure, the toast depends only on whether the network is currently
 * available.
 */
package com.pelvolin.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.bean.JPMallGoodsBean;
import com.pelvolin.client.HttpClientParam;
import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.client.JsonParser;
import com.pelvolin.ui.JPMallAddressListActivity;
import com.pelvolin.ui.JPMallDeliverAddressActivity;
import com.pelvolin.ui.JPMallTradeDetailActivity;
import com.pelvolin.ui.manager.AjaxCallBackProxy;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.Map;

public class DeliverAddressUtil {
	private static DeliverAddressUtil mDeliverAddressUtil;

	/**
	 * Created on the first call and reused afterwards; the class keeps no other state.
	 */
	public static DeliverAddressUtil getInstance() {
		if (mDeliverAddressUtil == null) {
			mDeliverAddressUtil = new DeliverAddressUtil();
		}
		return mDeliverAddressUtil;
	}

	/**
	 * 增加收货地址 传入相应参数 走创建接口
	 * 
	 * @param activity
	 *            Activity
	 * @param goods
	 *            商品信息
	 */
	public void createAddress(final Activity activity, final String name,
			final String tel, String cdcode, String province, String city,
			String town, final String addr, String postcode, int select,
			final JPMallGoodsBean goods) {
		// 创建一条新收货地址
		HttpClientRequest client = null;
		// HttpClientParam builds a request that already carries the form fields; the endpoint path
		// is given separately to request().
		HttpClientParam params = HttpClientParam.getInstance(activity);
		client = params.createAddress(name, tel, cdcode, province, city, town,
				addr, postcode, select);

		// onSuccess is overridden without calling super, so loadSuccessed() is called by hand,
		// even though it has no view to update.
		AjaxCallBackProxy<String> ajaxRequest = new AjaxCallBackProxy<String>() {

			@Override
			public void onSuccess(String t) {
				loadSuccessed();// 加载完成 进而取消 loading框
				JPLog.i("", "onSuccess createAddress t = " + t);
				if (!TextUtils.isEmpty(t)) {

					Map<String, Object> responseMap = JsonParser
							.parseCommenJson(t);
					if (responseMap.size() > 0) {
						String code = (String) responseMap.get("code");
						String info = (String) responseMap.get("info");
						// On code 1000 with goods present, checkout opens with a deliver record
						// built from the name, tel and addr that were just submitted.
						if ("1000".equals(code)) {
							if (goods != null) {
								JPDeliverInfo deliver = new JPDeliverInfo(name,
										tel, addr);
								JPMallTradeDetailActivity
										.startMallTradeDetail(activity,
												deliver, goods, 0);
							}
						} else if (!TextUtils.isEmpty(info)) {
							JPUtils.getInstance().showShort(info, activity);
						}
						// The activity is closed by a back press whenever the reply parsed to a
						// non-empty map, whatever the code; an empty body or an empty map leaves
						// the screen open.
						if (!activity.isFinishing()) {
							activity.onBackPressed();
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg,
					View.OnClickListener listener, int img, boolean showTips) {
				loadSuccessed();// 加载完成 进而取消 loading框
				// Failure toasts depend only on current connectivity; the strMsg, listener and img
				// passed to the callback are not used.
				if (!JPUtils.getInstance().isNetWorkAvailable(activity)) {
					JPUtils.getInstance().showShort(
							R.string.refresh_network_invalidate, activity);
				} else {
					JPUtils.getInstance().showShort("收货地址添加失败", activity);
				}
			}
		};
		client.request("address/create", ajaxRequest);
	}

	/**
	 * 编辑收货地址 传入相应参数 走编辑接口
	 * 
	 * @param activity
	 *            Activity
	 * @param goods
	 *            商品信息
	 */
	public void updateAddress(final Activity activity, String id,
			final String name, final String tel, String cdcode,
			String province, String city, String town, final String addr,
			String postcode, int select, final JPMallGoodsBean goods,
			final JPMallAddressListActivity.RefreshAddressListListener refreshaddressListner) {
		// 修改一条收货地址
		HttpClientRequest client = null;
		HttpClientParam params = HttpClientParam.getInstance(activity);
		client = params.updateAddress(id, name, tel, cdcode, province, city,
				town, addr, postcode, select);

		AjaxCallBackProxy<String> ajaxRequest = new AjaxCallBackProxy<String>() {

			@Override
			public void onSuccess(String t) {
				loadSuccessed();// 加载完成 进而取消 loading框
				JPLog.i("", "onSuccess createAddress t = " + t);
				if (!TextUtils.isEmpty(t)) {

					Map<String, Object> responseMap = JsonParser
							.parseCommenJson(t);
					if (responseMap.size() > 0) {
						String code = (String) responseMap.get("code");
						String info = (String) responseMap.get("info");
						// Code 1000 needs no extra action here; every non-empty reply goes on to
						// the refresh-or-finish step.
						if ("1000".equals(code)) {

						} else if (!TextUtils.isEmpty(info)) {
							JPUtils.getInstance().showShort(info, activity);
						}
						// If a listener was given, the list reloads and stays open; without one,
						// the edit activity finishes.
						if (refreshaddressListner != null) {
							refreshaddressListner.refreshAddresslist();
						} else if (!activity.isFinishing()) {
							activity.finish();
						}

					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg,
					View.OnClickListener listener, int img, boolean showTips) {
				loadSuccessed();// 加载完成 进而取消 loading框
				if (!JPUtils.getInstance().isNetWorkAvailable(activity)) {
					JPUtils.getInstance().showShort(
							R.string.refresh_network_invalidate, activity);
				} else {
					JPUtils.getInstance().showShort("收货地址编辑失败", activity);
				}
			}
		};
		client.request("address/update", ajaxRequest);
	}

	public void delAddress(final Activity activity, String id) {
		// 删除一条收货地址
		HttpClientRequest client = null;
		HttpClientParam params = HttpClientParam.getInstance(activity);
		client = params.delAddress(id);

		// Unlike create and update, delete leaves the activity open and acts only on code 1000 or
		// an info message.
		AjaxCallBackProxy<String> ajaxRequest = new AjaxCallBackProxy<String>() {

			@Override
			public void onSuccess(String t) {
				loadSuccessed();// 加载完成 进而取消 loading框
				JPLog.i("", "onSuccess createAddress t = " + t);
				if (!TextUtils.isEmpty(t)) {

					Map<String, Object> responseMap = JsonParser
							.parseCommenJson(t);
					if (responseMap.size() > 0) {
						String code = (String) responseMap.get("code");
						String info = (String) responseMap.get("info");
						if ("1000".equals(code)) {
							// activity must be a JPMallAddressListActivity, otherwise this cast
							// throws ClassCastException on a successful delete.
							JPMallAddressListActivity address = (JPMallAddressListActivity) activity;
							address.getAddressList();
						} else if (!TextUtils.isEmpty(info)) {
							JPUtils.getInstance().showShort(info, activity);
						}

					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg,
					View.OnClickListener listener, int img, boolean showTips) {
				loadSuccessed();// 加载完成 进而取消 loading框
				if (!JPUtils.getInstance().isNetWorkAvailable(activity)) {
					JPUtils.getInstance().showShort(
							R.string.refresh_network_invalidate, activity);
				} else {
					JPUtils.getInstance().showShort("删除失败", activity);
				}
			}
		};
		client.request("address/delete", ajaxRequest);
	}

	public void getDefaultAddress(final Activity activity,
			final JPMallGoodsBean goods) {
		HttpClientParam params = HttpClientParam.getInstance(activity);
		HttpClientRequest client = params.getDefaultAddress();
		client.request("address/select/default",
				new AjaxCallBackProxy<String>() {

					@Override
					public void onSuccess(String t) {
						loadSuccessed();// 加载完成 进而取消 loading框
						JPLog.i("", "onSuccess address t = " + t);
						if (!TextUtils.isEmpty(t)) {

							// The casts below expect parseDeliverInfo to put a map under "data"
							// whose "deliver" entry is a JPDeliverInfo.
							Map<String, Object> responseMap = JsonParser
									.parseDeliverInfo(t);

							if (JPUtils.getInstance()
									.isEmptyMap(responseMap) == false) {
								String code = (String) responseMap.get("code");
								// Code 1000 with data goes straight to checkout; 2001 opens the
								// address editor with 1, the goods and false; any other code, an
								// empty map or an empty body shows data_error.
								if ("1000".equals(code)) {
									Map<String, Object> codemap = (Map<String, Object>) responseMap
											.get("data");
									if (JPUtils.getInstance().isEmptyMap(
											codemap) == false) {
										JPDeliverInfo info = (JPDeliverInfo) codemap
												.get("deliver");
										JPMallTradeDetailActivity
												.startMallTradeDetail(activity,
														info, goods, 0);
									}
								} else if ("2001".equals(code)) {
									JPMallDeliverAddressActivity
											.startDeliverAddressAct(activity, 1,
													goods, false, null);
								} else {
									JPUtils.getInstance().showShort(
											R.string.data_error, activity);
								}
							} else {
								JPUtils.getInstance().showShort(
										R.string.data_error, activity);
							}
						} else {
							JPUtils.getInstance().showShort(
									R.string.data_error, activity);
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg, View.OnClickListener listener,
							int img, boolean showTips) {
						loadSuccessed();// 加载完成 进而取消 loading框
						if (!JPUtils.getInstance().isNetWorkAvailable(activity)) {
							JPUtils.getInstance().showShort(
									R.string.refresh_network_invalidate,
									activity);
						} else {
							JPUtils.getInstance().showShort(R.string.data_error,
									activity);
						}
					}
				});
	}
}
