/*
 * Handles the actions a SKU screen triggers: checking an order before checkout, adding to the
 * cart, changing the spec or quantity, and setting price-drop reminders. Each action shows
 * progress on the view and runs a request through CartManager or GoodsDetailRequests. When the
 * result arrives, it hides progress and reports through toasts, dialogs or view callbacks. The
 * constructor registers with EventBus, so a login that addToCart starts can later refresh the
 * screen through the "login_suc" tag. release must be called when the screen goes away: it cancels
 * pending work and unregisters. The add-to-cart and spec-update requests share one subscription,
 * so only one of them runs at a time.
 */
package com.pelvolin.ui.sku.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.EventBusManager;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.manager.GoodsDetailRequests;
import com.pelvolin.ui.goodsdetail.manager.TemaiTracker;
import com.pelvolin.ui.pintuan.ui.PinTuanDetailsActivity;
import com.pelvolin.ui.shoppingcart.presenter.CartManager;
import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.bean.PopTipsBean;
import com.pelvolin.ui.sku.gui.SkuPtSelectorActivity;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Sku数据请求类
 */

public class SkuPresenter {

	/**
	 * Shared by add-to-cart and spec updates; while it is non-null and still subscribed, new cart
	 * requests are ignored.
	 */
	private Subscription subscription;
	/**
	 * Order-check request started by submitSku, kept only so release can cancel it.
	 */
	private Subscription submitSubscription;
	/**
	 * Reminder request, cancelled with interrupt in release.
	 */
	private MyAsyncTask requestTask;
	private SkuContract.SkuView view;
	private BaseCallback remindCallback;
	/**
	 * Holds "goodsId_skuId" for the last addToCart call; it is matched against the login result's
	 * request code.
	 */
	private String requestKey;

	/**
	 * Registration here must be paired with release, or the bus keeps this presenter and its view
	 * reachable.
	 */
	public SkuPresenter(SkuContract.SkuView mView) {
		this.view = mView;
		EventBus.getDefault().register(this);
	}

	// 下单接口
	public void submitSku(final String goodsId, final String jsonArray, final String openUrl, final String goodsName) {
		// 判断用户是否登录
		if (!UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
			// No request code is passed here, so after login the "login_suc" handler will not
			// refresh; the user has to submit again.
			Controller.startActivity("com.pelvolin.ui.login.gui.JPLoginActivity");
		} else {
			view.setProgressVisibility(View.VISIBLE);
			// The pre-sale info sent with the status check is the "info" query parameter of the
			// order URL.
			String pre_sale_str = Controller.parseUrlParams(openUrl).getString("info");
			submitSubscription = CartManager.getInstance().requestGoodsStatus(goodsId, jsonArray, pre_sale_str).subscribe(new Action1() {
				@Override
				public void call(Object o) {
					handleResult((MapBean) o);
				}

				public void handleResult(MapBean map) {
					// Stays true unless the pop-tips dialog is shown. When true and the view is
					// the group-buy selector, the selector closes after any outcome, errors
					// included. When false, the dialog's buttons close it instead.
					boolean isSelectSku = true;
					view.setProgressVisibility(View.GONE);
					// toastOnError returns true after it has shown an error for a bad HTTP code;
					// in that case only the finish step below runs.
					if (!LayoutStateHelper.toastOnError(view.getContext().getString(R.string.data_error2), map.getHttpCode())) {
						if ("1000".equals(map.getCode())) {
							int status = (int) map.get("msg_code");
							String errorMsg = (String) map.get("msg");
							String jumpUrl = map.getString("jumpUrl");
							PopTipsBean mPopTipsBean = (PopTipsBean) map.getOfType("popTips");
							// msg_code 1 means the order may proceed, so the order URL opens with
							// the SKU JSON. Code 13 shows the server's pop tips, or toasts the
							// message if there are none. Code 4 shows a dialog only on the
							// group-buy details screen. Any other code just toasts.
							switch (status) {
								case 1:
									SkuUtils.openJump(openUrl, jsonArray);
									break;
								case 13:
									if (mPopTipsBean != null) {
										showPopTips((Activity) view.getContext(), mPopTipsBean, jsonArray, goodsName);
										isSelectSku = false;
									} else {
										ToastUtil.showShortToast(errorMsg);
									}
									break;
								case 4:
									// The blocking dialog is used only when the message is
									// non-empty and the host is PinTuanDetailsActivity; everywhere
									// else the message is toasted.
									if (!TextUtils.isEmpty(errorMsg) && view.getContext() instanceof PinTuanDetailsActivity) {
										showDialogMessage((Activity) view.getContext(), errorMsg, jumpUrl);
									} else {
										ToastUtil.showShortToast(errorMsg);
									}
									break;
								default:
									ToastUtil.showShortToast(errorMsg);
									break;
							}
						} else {
							ToastUtil.showShortToast(map.getMsg());
						}
					}
					if (isSelectSku) {
						if (view instanceof SkuPtSelectorActivity) {
							((SkuPtSelectorActivity) view).finish();
						}
					}
				}
			});
		}
	}

	/**
	 * Shows nothing when the activity is null or already finishing.
	 */
	public void showDialogMessage(final Activity activity, String msg, final String openUrl) {
		if (activity != null) {
			if (!activity.isFinishing()) {
				CustomDialog.Builder builder = new CustomDialog.Builder(activity);
				builder.setCancelable(false);
				builder.setMessage(msg);
				// OK follows the server's jump URL, if one was given, and then closes the selector
				// activity.
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!TextUtils.isEmpty(openUrl)) {
							Controller.jumpToUrl(openUrl);
						}
						if (activity instanceof SkuPtSelectorActivity) {
							activity.finish();
						}
					}
				});
				CustomDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(true);
				// Returning true for the back key consumes it, so pressing back does not close
				// this dialog.
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
						return keyCode == KeyEvent.KEYCODE_BACK;
					}
				});
				dialog.show();
			}
		}
	}

	/**
	 * Builds the tips dialog from the server bean: the subtitle and description are rendered as
	 * HTML and hidden when empty. eventLabel tags the analytics events, and info is the SKU JSON
	 * handed to whichever page a button opens.
	 */
	public void showPopTips(final Activity activity, final PopTipsBean mPopTipsBean, final String info, final String eventLabel) {
		if (activity != null) {
			if (!activity.isFinishing()) {
				View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_poptips, null);
				TextView dialogSubTitle = (TextView) dialogView.findViewById(R.id.dialog_sub_title);
				if (!TextUtils.isEmpty(mPopTipsBean.getSubTitle())) {
					dialogSubTitle.setVisibility(View.VISIBLE);
					dialogSubTitle.setText(MiscUtils.fromHtmlText(mPopTipsBean.getSubTitle()));
				} else {
					dialogSubTitle.setVisibility(View.GONE);
				}
				TextView dialogMessage = (TextView) dialogView.findViewById(R.id.dialog_message);
				if (!TextUtils.isEmpty(mPopTipsBean.getDesc())) {
					dialogMessage.setVisibility(View.VISIBLE);
					dialogMessage.setText(MiscUtils.fromHtmlText(mPopTipsBean.getDesc()));
				} else {
					dialogMessage.setVisibility(View.GONE);
				}
				CustomDialog.Builder builder = new CustomDialog.Builder(activity);
				builder.setTitle(mPopTipsBean.getTitle());
				builder.setContentView(dialogView);
				// Empty button texts are passed as null rather than as an empty string.
				builder.setNegativeButton(TextUtils.isEmpty(mPopTipsBean.getLeftBtn()) ? null : mPopTipsBean.getLeftBtn(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The left button logs "click_temai_price" and the right one logs
						// "click_temai_opencard"; both then open their own jump URL and close the
						// selector.
						StatistFacade.logEventWithLabel("click_temai_price", eventLabel);
						SkuUtils.openJump(mPopTipsBean.getLeftBtnJumpUrl(), info);
						if (activity instanceof SkuPtSelectorActivity) {
							activity.finish();
						}
					}
				});
				builder.setPositiveButton(TextUtils.isEmpty(mPopTipsBean.getRightBtn()) ? null : mPopTipsBean.getRightBtn(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StatistFacade.logEventWithLabel("click_temai_opencard", eventLabel);
						SkuUtils.openJump(mPopTipsBean.getRightBtnJumpUrl(), info);
						if (activity instanceof SkuPtSelectorActivity) {
							activity.finish();
						}
					}
				});
				CustomDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		}
	}

	// 登录成功后响应
	@Subscriber(tag = "login_suc")
	private void updateCart(String requestCode) {
		LogUtils.logVerbose("SkuPresenter", "updateCart# request_code=" + requestCode + ", id=" + requestKey);
		// A refresh happens only for the login this presenter started: goods "12" with SKU "34"
		// expects "AddCart_12_34". Logins for other items or from other screens are ignored, and
		// the item is not re-added automatically.
		if (("AddCart_" + requestKey).equals(requestCode)) {
			view.refreshSku();
		}
	}

	// 加入购物车
	public void addToCart(final String goodsId, final String skuId, final int num, final int groupType) {
		// Taps are ignored while an earlier cart or spec request is still subscribed.
		if (subscription == null || subscription.isUnsubscribed()) {
			// The key is set before the login check, so the "login_suc" event can be matched once
			// login completes.
			this.requestKey = goodsId + "_" + skuId;
			if (UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
				sendAddCart(goodsId, skuId, num, groupType);
			} else {
				Controller.startActivityWithExtras("com.pelvolin.ui.login.gui.JPLoginActivity", "request_code", "AddCart_" + (requestKey));
			}
		}
	}

	public void addWithSpec(final String goodsId, final String skuId, final String info, final int num) {
		// Uses the same single-request guard but checks no login here; a 2002 response opens login
		// instead.
		if (subscription == null || subscription.isUnsubscribed()) {
			sendAddWithSpec(goodsId, skuId, info, num);
		}
	}

	//改变商品的数量（或者规格）
	private void sendAddCart(final String goodsId, final String skuId, final int num, final int groupType) {
		view.setProgressVisibility(View.VISIBLE);
		// Result handling: a non-200 HTTP code shows a generic add failure, or a network error
		// when offline. Code 1000 signals a single refresh over the bus, notifies the view and
		// marks the cart cache dirty. Code 2002 opens login, and 3004 broadcasts "sign_error"
		// before toasting. onRequestFinished runs on every path.
		subscription = CartManager.getInstance().requestGoodsNum(goodsId, skuId, num, groupType).subscribe(new Action1() {
			@Override
			public void call(Object o) {
				handleResult((MapBean) o);
			}

			public void handleResult(MapBean map) {
				view.setProgressVisibility(View.GONE);
				if (200 != map.getHttpCode()) {//请求失败
					//网络问题添加失败
					if (MiscUtils.isNetworkAvailable()) {
						ToastUtil.showShortToast(AppEngine.getApplication().getString(R.string.add_fail));
					} else {
						ToastUtil.showToastRes(R.string.network_error);
					}
					view.onRequestFinished();
				} else {
					if ("1000".equals(map.getCode())) {
						EventBus.getDefault().post("0", "event_request_single");
						view.onAddCartSuccess(skuId, map.getMsg());
						// Stores true under the Boolean class key in the cart's shared value
						// cache.
						CartManager.getInstance().getValueCache().put(Boolean.class, true);
					} else if ("2002".equals(map.getCode())) {
						Controller.startActivity("com.pelvolin.ui.login.gui.JPLoginActivity");//没登录状态下直接重新登录
					} else if ("3004".equals(map.getCode())) {
						EventBusManager.getInstance().postWithTag("sign_error", "sign_error");
						ToastUtil.showShortToast(map.getMsg());
					} else {
						ToastUtil.showShortToast(map.getMsg());
					}
					view.onRequestFinished();
				}
			}
		});
	}

	// 更新sku属性值（同时更新商品的数量）
	private void sendAddWithSpec(String goodsId, String skuId, String spec, int num) {
		view.setProgressVisibility(View.VISIBLE);
		// Handled like sendAddCart, except that an online failure toasts the server message and
		// success only toasts instead of calling onAddCartSuccess.
		subscription = CartManager.getInstance().requestSkuUpdate(goodsId, skuId, spec, num).subscribe(new Action1() {
			@Override
			public void call(Object o) {
				handleResult((MapBean) o);
			}

			public void handleResult(MapBean map) {
				view.setProgressVisibility(View.GONE);
				if (200 != map.getHttpCode()) {//请求失败
					//网络问题添加失败
					if (MiscUtils.isNetworkAvailable()) {
						ToastUtil.showShortToast(map.getMsg());
					} else {
						ToastUtil.showToastRes(R.string.network_error);
					}
					view.onRequestFinished();
				} else {
					if ("1000".equals(map.getCode())) {
						ToastUtil.showShortToast(map.getMsg());
						CartManager.getInstance().getValueCache().put(Boolean.class, true);
					} else if ("2002".equals(map.getCode())) {
						Controller.startActivity("com.pelvolin.ui.login.gui.JPLoginActivity");//没登录状态下直接重新登录
					} else if ("3004".equals(map.getCode())) {
						EventBusManager.getInstance().postWithTag("sign_error", "sign_error");
						ToastUtil.showShortToast(map.getMsg());
					} else {
						ToastUtil.showShortToast(map.getMsg());
					}
					view.onRequestFinished();
				}
			}
		});
	}

	//点击降价提醒按钮响应设置
	public void onRemindClick(final View view, final JPTemaiGoodsSku sku, final String goodsId, final ArrayList<JPTemaiGoodsSku> listSkus) {
		// Only remind code 1 opens the confirm dialog; other codes are ignored. The view parameter
		// is the tapped button and shadows the field, so the field is reached through this.view.
		if (sku != null && sku.getRemind_code() == 1) {
			// 降价提醒打点
			TemaiTracker.trackRemind(sku.getSku_id());

			CustomDialog.Builder builder = new CustomDialog.Builder(this.view.getContext());
			builder.setAutoDismiss(true);

			builder.setTitle(R.string.temai_add_remind_dialog_title);
			builder.setMessage(R.string.temai_add_remind_dialog_content);
			builder.setNegativeButton(R.string.sell_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton(R.string.temai_add_remind_dialog_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					//点击确认按钮打点
					TemaiTracker.trackRemindSet(sku.getSku_id());

					// Login is started without a request code, so the reminder is not set
					// automatically after login.
					if (UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
						requestRemind(view, goodsId, sku, listSkus);
					} else {
						Controller.startActivity("com.pelvolin.ui.login.gui.JPLoginActivity");
					}
				}
			});
			CustomDialog customDialog = builder.create();
			customDialog.show();
		}

	}

	//设置或者取消降价提醒
	private void requestRemind(final View view, final String goodsId, final JPTemaiGoodsSku sku, final ArrayList<JPTemaiGoodsSku> listSkus) {
		this.view.setProgressVisibility(View.VISIBLE);
		// On code 1000 it finds the list entry with the clicked SKU's id, stores the new remind
		// text and code on it, and redraws the tapped button through the layout. Only the first
		// match is updated. Any other code toasts a failure.
		remindCallback = new BaseCallback() {
			@Override
			public void handleResponse(String code, MapBean data) {
				// SkuPresenter.this is needed because the view parameter hides the field.
				SkuPresenter.this.view.setProgressVisibility(View.GONE);
				if ("1000".equals(code)) {
					if (listSkus != null && listSkus.size() > 0) {
						for (JPTemaiGoodsSku temp : listSkus) {
							if (temp != null && sku.getSku_id().equals(temp.getSku_id())) {
								temp.setRemind_text(data.getString("remind_text"));
								temp.setRemind_code(data.getInt("remind_code"));

								SkuPresenter.this.view.getSkuLayout().applyRemindState(view, temp.getRemind_code(), temp.getRemind_text());
								break;
							}
						}
					}
				} else {
					ToastUtil.showToastRes(R.string.temai_add_remind_fail);
				}
			}
		};
		// The task is kept so release can cancel it if the screen closes first.
		requestTask = GoodsDetailRequests.fetchGoodsExtraByType(goodsId, sku.getSku_id(), remindCallback);
	}

	/**
	 * Nulling the subscriptions also reopens the single-request guard if the presenter is used
	 * again, although the bus registration is not restored.
	 */
	public void release() {
		if (subscription != null) {
			subscription.unsubscribe();
			subscription = null;
		}
		if (submitSubscription != null) {
			submitSubscription.unsubscribe();
			submitSubscription = null;
		}
		if (requestTask != null) {//取消请求，destroy之后请求还在，则需要取消请求，防止handler发message的时候异常
			requestTask.cancel(true);
			requestTask = null;
		}
		EventBus.getDefault().unregister(this);
	}

}
