/*
 * Runs the order confirmation page. When the bound activity reaches CREATE, it reads the launch
 * extras and loads the confirmation data. doLoadData fills the view and then usually calls
 * checkGoods. Depending on the returned msg_code, checkGoods removes goods, shows a dialog, or
 * asks the view to create the order, and createOrder sends the order request and acts on its
 * response code. The coupon code (kept in the OrderConfirmManager singleton), gift params,
 * content, purse amount, user-coin balance and member-card param are held here and sent with every
 * request, so whatever changes between calls shapes the next request. The first successful load
 * sends fixed purse and coin values; later loads take them from the view's switches.
 */
package com.pelvolin.ui.orderpay.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.base.http.ActivityRouteTable;
import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UrlUtils;
import com.base.http.utils.UserPrefs;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.address.gui.JPMallDeliverAddressActivity;
import com.pelvolin.ui.coupon.presenter.UseCouponPresenter;
import com.pelvolin.ui.moneybag.request.WindControlHelper;
import com.pelvolin.ui.orderpay.adapter.JPExpireGoodsAdapter;
import com.pelvolin.ui.orderpay.bean.JPOrderConfirmBean;
import com.pelvolin.ui.orderpay.bean.JPPurseBean;
import com.pelvolin.ui.orderpay.gui.OrderConfirmActivity;
import com.pelvolin.ui.orderpay.iview.ICommonOrderConfirmView;
import com.pelvolin.ui.orderpay.view.AutoLinearLayout;
import com.pelvolin.ui.shoppingcart.presenter.CartManager;
import com.pelvolin.ui.shoppingcart.presenter.ShoppingCartPresenter;
import com.pelvolin.ui.shoppingcart.bean.JPGiftBean;
import com.pelvolin.ui.shoppingcart.bean.JPGiftListBean;
import com.pelvolin.ui.shoppingcart.bean.JPShoppingBagGoods;
import com.pelvolin.ui.statist.PerformanceStatistic;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import rx.functions.Action1;

public class OrderConfirmActivityPresenter implements OrderConfirmPresenterInf, IOrderConfirmActivityPresenter{
	
	/**
	 * Request code passed to the address screen by clickNoAddressView, so the page can recognise
	 * that result.
	 */
	public static final int REQUESTCODE_NOADDE_JPORDERDETERMINEACTIVITY = 9;
	
	/**
	 * Launch extra "state"; "1" selects the free-order page names in onPageStart and onPageEnd.
	 */
	private String state;
	/**
	 * Set to true just before the view is asked to create the order again, after wind-control
	 * verification or a password retry; readable and resettable through isGoPay and setGoPay.
	 */
	private boolean isGoPay = false;
	/**
	 * While false, a goods check with page_from "3" shows the address confirmation dialog,
	 * provided the loaded data carries an address alert, instead of creating the order.
	 */
	private boolean confirmAddress;
	/**
	 * When false, the next successful load skips its goods check; it is reset to true after every
	 * successful load, so each setCheck(false) affects only one load.
	 */
	private boolean isCheck = true;

	/**
	 * Gift params sent with load and order requests; it starts from the launch extra and is
	 * rebuilt by setGiftParams from the map below.
	 */
	private String giftsParam;
	private String goods_info;
	
	/**
	 * One gift param per activity ID, so choosing another gift for the same activity replaces the
	 * earlier choice.
	 */
	private Map<String,String> map ;

	private ICommonOrderConfirmView iOrderConfirmView;
	private OrderConfirmManager manager;
	private boolean isAgreement = true;

	private String content;
	private String buyMemCardParam;

	/**
	 * Last confirmation data from the server. createOrder, clickNoAddressView and
	 * getPostUserCoinBalance read it, so they expect a load to have succeeded first.
	 */
	private JPOrderConfirmBean bean;
	
	private JPPurseBean purseBean;

	/**
	 * "0" until the first successful load, which sends it as the purse amount; afterwards it is
	 * "", and doLoadData derives the amount from the purse switch instead.
	 */
	private String defualtJpPurse_amount = "0";
	/**
	 * Sent as "-1" on the first load, then cleared to "" so later requests compute the balance
	 * from the coin switch.
	 */
	private String userCoinBalance = "-1";
	/**
	 * True from the start of createOrder until its response arrives; callers can read it to avoid
	 * sending a second order.
	 */
	private boolean isOrderCreating;
	/**
	 * Order number from the last successful createOrder; it is null before that, and page tracking
	 * and statistics send it as it is.
	 */
	private String order_no;
	private String isVipUser;
	
	/**
	 * The view supplies both the lifecycle stream and the activity. All loading starts from the
	 * CREATE event, not from this constructor.
	 */
	public OrderConfirmActivityPresenter(ICommonOrderConfirmView iOrderConfirmView) {
		this.iOrderConfirmView = iOrderConfirmView;
		// The manager singleton holds the coupon code and cancel-coupon flag, which outlive this
		// presenter and are read by every request.
		manager = OrderConfirmManager.getInstance();
		doDataCollectOnActivityLifeCycle();
		doOnActivityLifeCycle();
		map = new HashMap<>();
	}

	public void setCheck(boolean check) {
		isCheck = check;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isAgreement() {
		return isAgreement;
	}

	public void setAgreement(boolean agreement) {
		isAgreement = agreement;
	}

	/**启动订单确认页
     */
	public static void startOrderConfirmAct(Activity activity, String state, String gifts_param,String goods_info, String info) {
		// The extras are read back by initParms on CREATE; "info" becomes content, and
		// "buyMemCardParam" is not set here, so it defaults to "-1".
		Intent intent = new Intent(activity, OrderConfirmActivity.class);
		intent.putExtra("state",state);
		intent.putExtra("gifts_param",gifts_param);
		intent.putExtra("goods_info", goods_info);
		intent.putExtra("info", info);
		activity.startActivity(intent);
	}

	/**启动订单确认页 with a coupon code (after registering or adding the first address); state "1" is the free order.
	 */
	public static void startOrderConfirmAct(Activity activity, String coupon_code, String state, String gifts_param) {
		// The coupon code is stored before launch so that the first load reads it through
		// manager.getCouponCode().
		OrderConfirmManager.getInstance().setmCouponCode(coupon_code);
		startOrderConfirmAct(activity, state, gifts_param, null, null);
	}

	public void setConfirmAddress(boolean confirmAddress) {
		this.confirmAddress = confirmAddress;
	}

	private void doDataCollectOnActivityLifeCycle(){
        iOrderConfirmView.getDependType().lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent activityEvent) {
                if (activityEvent.equals(ActivityEvent.RESUME)) {
                } else if (activityEvent.equals(ActivityEvent.PAUSE)) {
                }
            }
        });
	}
	
	
	private void doOnActivityLifeCycle(){
        iOrderConfirmView.getDependType().lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent activityEvent) {
                // Only CREATE starts work. Extras are read first because the first doLoadData
                // sends giftsParam, goods_info and content.
                if (activityEvent.equals(ActivityEvent.CREATE)) {
                    Intent intent = iOrderConfirmView.getDependType().getIntent();
                    init(intent);
                    // Resets the cancel-coupon flag on the shared manager, so a value left by an
                    // earlier page is not sent with this page's first load.
                    OrderConfirmManager.getInstance().setCancelCoupon(0);
                    HuaweiPaySeTypeManager.initSEPayInfo(iOrderConfirmView.getDependType());
                    // The first load shows the loading layer, sends no address ID and has the
                    // purse closed; the purse flag is unused here because defualtJpPurse_amount is
                    // still "0".
                    doLoadData(true,"",false);
                }
            }
        });
	}
	
	private void init(Intent intent) {
		initParms(intent);
	}
	
	private void initParms(Intent intent){
		state = intent.getStringExtra("state");
		giftsParam = intent.getStringExtra("gifts_param");
		goods_info = intent.getStringExtra("goods_info");
		buyMemCardParam = intent.getStringExtra("buyMemCardParam");
		// An empty or missing extra becomes "-1", which getPostBuyMemCardParam sends whenever the
		// response lists no sub cards.
		buyMemCardParam = TextUtils.isEmpty(buyMemCardParam) ? "-1" : buyMemCardParam;
		content = intent.getStringExtra("info");
	}

	@Override
	public void doLoadData(boolean loadingRefresh,String selectAddId,boolean jpPurseOpen){
		// Only a full reload switches to layer 0; the view is set to layer 1 after a response that
		// carries data.
		if(loadingRefresh){
			iOrderConfirmView.setNowContentViewLayer(0);
		}
		// The purse amount is the fixed default while one is set, and otherwise comes from
		// getPurseAmount. For example, the first load sends "0", while a later load with the purse
		// open and status 1003 sends the purse balance.
		JPPayManager.requestOrderConfirmData(selectAddId,iOrderConfirmView.getPayType() ,manager.getCouponCode(),manager.getCancelCoupon(),
				TextUtils.isEmpty(defualtJpPurse_amount) ? getPurseAmount(jpPurseOpen) : defualtJpPurse_amount,giftsParam,goods_info,
				content,getPostUserCoinBalance(),getPostBuyMemCardParam())
				.compose(RxTransformers.bindContentLayout(iOrderConfirmView.getContentLayout(),iOrderConfirmView.getDependType()))
				.subscribe(new Action1<MapBean>() {
			
			@Override
			public void call(MapBean bean) {
				iOrderConfirmView.loadDataEnd();
				// A true result from the HTTP status check means only the toast is shown. The
				// code, the data and the performance timestamp are then left untouched.
				if(LayoutStateHelper.applyLayerForStatus(iOrderConfirmView.getContentLayout(),bean.getHttpCode())){
					ToastUtil.showShortToast("你的网络好像不太给力\n请稍后再试");
				}else{
					String msg = bean.getMsg();
					String code = bean.getCode();
					if("1000".equals(bean.getCode())){
						// The field is overwritten before the null check, so a response without
						// data also clears the previously loaded bean.
						OrderConfirmActivityPresenter.this.bean = (JPOrderConfirmBean)bean.get("data");;
						if (OrderConfirmActivityPresenter.this.bean != null) {
							isVipUser = OrderConfirmActivityPresenter.this.bean.isVipUser;
							iOrderConfirmView.setNowContentViewLayer(1);
							purseBean = OrderConfirmActivityPresenter.this.bean.getPurseBean();
							// Content returned by the server replaces the launch value and is sent
							// with every later request.
							if(!TextUtils.isEmpty(OrderConfirmActivityPresenter.this.bean.getContent())){
								OrderConfirmActivityPresenter.this.setContent(OrderConfirmActivityPresenter.this.bean.getContent());
							}

							iOrderConfirmView.setViewData(OrderConfirmActivityPresenter.this.bean);

							// Still "0" only during the first successful load, so the member-card
							// guide can appear at most once per page.
							if("0".equals(defualtJpPurse_amount)){
								if(OrderConfirmActivityPresenter.this.bean.buyMemCard != null && OrderConfirmActivityPresenter.this.bean.buyMemCard.check == 0
										&& TextUtils.isEmpty(OrderConfirmActivityPresenter.this.bean.buyMemCard.jumpUrl)){
									iOrderConfirmView.showByVipCardGuideView(OrderConfirmActivityPresenter.this.bean.buyMemCard);
								}
							}


							// The goods check runs with page_from "2", the loaded activity IDs and
							// an empty purse amount, so it ends in the plain creatOrder branch or
							// in one of the msg_code dialogs.
							if(isCheck)
								checkGoods(OrderConfirmActivityPresenter.this.bean != null ? OrderConfirmActivityPresenter.this.bean.getActivity_ids() : "", "2",getSelectAddId(),iOrderConfirmView.getPayType(),"");

							// Clearing both defaults switches later requests to the values
							// computed from the view's switches.
							defualtJpPurse_amount = "";
							userCoinBalance = "";
							isCheck = true;
						} else {
							iOrderConfirmView.getContentLayout().showServerError(code, msg);
						}
					} else if("2004".equals(code)){
                    	ToastUtil.showShortToast(msg);
                    	ShoppingCartPresenter.setNeedRefresh(true);
                    	iOrderConfirmView.getDependType().finish();
                    } else{
						// Code "2003" clears the coupon and shows the activity-over dialog with no
						// jump URL, so pressing OK reloads without the coupon. The toast and
						// server-error layer below still run for this code.
						if("2003".equals(code)){
							manager.setmCouponCode("");
							showActivityOverDialog(((Activity) iOrderConfirmView.getDependType()),msg,"");
						}
                    	if(!TextUtils.isEmpty(msg))
                    		ToastUtil.showShortToast(msg);
                        iOrderConfirmView.getContentLayout().showServerError(code, msg);
                    }
					// Recorded for every response that passed the HTTP check, whether it succeeded
					// or failed.
					PerformanceStatistic.getInstance().setDataFillingEndTime();
				}
			}
		});
	}

	private String getPurseAmount(boolean jpPurseOpen) {
		// Status 1000 returns the order's real price, status 1003 returns the purse balance, and
		// any other status, a closed switch or a missing purse bean returns "".
		if(jpPurseOpen && purseBean != null){
			if(1000 == purseBean.getStatus()){
                return bean.getReal_price();
			}else if(1003 == purseBean.getStatus()){
                return purseBean.getBalance();
            }
		}
		return "";
	}

	private String getPostUserCoinBalance() {
		// A non-empty stored value, such as the first "-1", wins. Otherwise the balance is sent
		// only while the coin switch is on and the data has a userCoin entry, and "0" is sent in
		// any other case.
		return !TextUtils.isEmpty(userCoinBalance) ? userCoinBalance : (iOrderConfirmView.isUserCoinOpen() && bean.userCoin != null ? bean.userCoin.balance : "0");
	}

	private String getPostBuyMemCardParam() {
		// With sub cards present, the consecutive card switch wins and sends the first param.
		// Otherwise the buy switch sends the second param, but only when there are exactly two
		// cards, else "0". For example, two cards with only the buy switch on send
		// subMemCards.get(1).buyParam. With no cards in the response, the intent value, or "-1", is
		// sent.
		return (bean != null && bean.buyMemCard != null && bean.buyMemCard.subMemCards != null
				&& bean.buyMemCard.subMemCards.size() > 0) ?
				(iOrderConfirmView.isConsBuyVipCardOpen() ?
						bean.buyMemCard.subMemCards.get(0).buyParam :
						((iOrderConfirmView.isBuyVipCardOpen() && bean.buyMemCard.subMemCards.size() == 2) ?
						bean.buyMemCard.subMemCards.get(1).buyParam : "0")) : buyMemCardParam;
	}

	public void checkGoods(String activityIds,String page_from,String addressId,String payType,String jpPurseAmount){
		// Layer 0 shows while the check runs; the response switches back to layer 1 even when the
		// HTTP check fails.
		iOrderConfirmView.setNowContentViewLayer(0);
		CartManager.getInstance().requestGoodsBatchExtended(manager.getCouponCode(),activityIds, page_from
								,addressId,payType,jpPurseAmount,goods_info,content,getPostUserCoinBalance(),getPostBuyMemCardParam(),isVipUser)
                .subscribe(new Action1<MapBean>() {

                    @Override
                    public void call(final MapBean bean) {
                        iOrderConfirmView.setNowContentViewLayer(1);
                        if(LayoutStateHelper.toastOnError(iOrderConfirmView.getDependType().getString(R.string.data_error2),bean.getHttpCode())){

                        } else{
                            if("1000".equals(bean.getCode())){
                                // msg_code decides the outcome: 3 deletes the listed goods without
                                // asking, 2 and 5 show removal dialogs, and 4 ends the activity.
                                // Codes 3, 2 and 5 apply only when goods are listed; otherwise
                                // control falls through to order creation.
                                int msg_code = (Integer) bean.get("msg_code");
                                String msg = (String) bean.get("msg");
                                String jumpUrl = bean.getString("jumpUrl");

                                List<JPShoppingBagGoods> goodList = (List<JPShoppingBagGoods>) bean.getOfType("data");

                                if (msg_code == 3 && !MiscUtils.isEmpty(goodList)) {
                                    // The cart state is reset before the delete request, which
                                    // sends the goods as JSON together with the server's
                                    // delParams.
                                    CartManager.getInstance().reset();
                                    CartManager.getInstance().requestGoodsDelete(CartManager.getInstance().goodsListToJson(goodList), "1", bean.getString("delParams"))
                                            .subscribe(new Action1<MapBean>() {
                                                @Override
                                                public void call(MapBean bean) {
                                                    ToastUtil.showShortToast(bean.getMsg());
                                                    if ("1000".equals(bean.getCode())) {
                                                        ShoppingCartPresenter.setNeedRefresh(true);
                                                    }
                                                }
                                            });
                                } else if (msg_code == 2 && !MiscUtils.isEmpty(goodList)) {
                                    //商品已过期
                                    showDialog(((Activity) iOrderConfirmView.getDependType()), goodList, msg,true, bean.getString("delParams"));
                                } else if (msg_code == 4) {
                                    //活动结束
                                    manager.setmCouponCode("");
                                    showActivityOverDialog(((Activity) iOrderConfirmView.getDependType()),msg,jumpUrl);
                                }else if(msg_code == 5 && !MiscUtils.isEmpty(goodList)){
                                    showNotSupportDialog((Activity) iOrderConfirmView.getDependType(),goodList,msg, bean.getString("delParams"));
                                }
                                else {
                                    // A purse payment first obtains the pay password for that
                                    // amount, and the view is asked to create the order only once
                                    // the password arrives.
                                    if(!TextUtils.isEmpty(jpPurseAmount) && iOrderConfirmView.isOpenPurse()){
                                        PayPassWordManager.getInstance().getPasswordInfo(iOrderConfirmView
                                                .getDependType().getApplication(), jpPurseAmount).subscribe(new Action1<String>() {
                                            @Override
                                            public void call(String pwd) {
                                                iOrderConfirmView.creatOrder(pwd,jpPurseAmount,"");
                                            }
                                        });
                                    } else if (OrderConfirmActivityPresenter.this.bean != null
											&& OrderConfirmActivityPresenter.this.bean.addressAlert != null
											&& !confirmAddress && "3".equals(page_from)) {
										iOrderConfirmView.showConfirmddressDialog(OrderConfirmActivityPresenter.this.bean.addressAlert.title,OrderConfirmActivityPresenter.this.bean.addressAlert.msg);
									} else{
                                        iOrderConfirmView.creatOrder("","","");
                                    }
                                }

                            } else{
                                String msg = bean.getMsg();
                                ToastUtil.showShortToast(msg);
                            }
                        }

                    }
                });
    }

	private void showDialog(Activity activity, final List<JPShoppingBagGoods> goodList, String mall_order_msg, boolean isOrderConfirm, final String delParams){
		LayoutInflater inflater = LayoutInflater.from(activity);
		final View layout = inflater.inflate(R.layout.sell_shoppingbag_expiregoods_list, null);
		ListView listView = (ListView) layout.findViewById(R.id.jp_list);
		MiscUtils.disableOverScroll(listView);
		// More than three goods fix the list height at 200dp so the dialog does not grow without
		// limit; fewer items keep the layout's height.
		if (goodList.size() > 3) {
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = MiscUtils.dpToPx(200f);
		}
		JPExpireGoodsAdapter jpExpireGoodsAdapter = new JPExpireGoodsAdapter(activity, goodList);
		listView.setAdapter(jpExpireGoodsAdapter);

		TextView dialog_title_tv = (TextView) layout.findViewById(R.id.sell_order_confir_tv_dialog_title);
		// The layout's own title stays when the server message is empty.
		if(!TextUtils.isEmpty(mall_order_msg)){
			dialog_title_tv.setText(mall_order_msg);
		}
		// The dialog is built only for a live activity; for a finishing one nothing is shown and
		// no delete can be triggered.
		if (!activity.isFinishing()) {
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(activity);
			customBuilder.setCancelable(false).setContentView(layout)
					.setPositiveButton(R.string.sell_shoppingbag_expire_goods_btn, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming deletes exactly the goods listed, and the cart is flagged
							// for refresh only when the delete returns "1000".
							CartManager.getInstance().requestGoodsDelete(CartManager.getInstance().goodsListToJson(goodList), "1", delParams)
									.subscribe(new Action1<MapBean>() {
										@Override
										public void call(MapBean bean) {
											ToastUtil.showShortToast(bean.getMsg());
											if ("1000".equals(bean.getCode())) {
												ShoppingCartPresenter.setNeedRefresh(true);
											}
										}
									});
						}
					});
			CustomDialog customDialog = customBuilder.create();
			customDialog.setCanceledOnTouchOutside(true);
	      	customDialog.show();
		}
	}

	/*** 弹出不支持的商品列表，可移除商品或修改地址*/
	private void showNotSupportDialog(Activity activity,final List<JPShoppingBagGoods> list,String msg,final String delParams){
		LayoutInflater inflater = LayoutInflater.from(activity);
		View layout = inflater.inflate(R.layout.sell_shoppingbag_expiregoods_list, null);
		TextView dialog_title_tv = (TextView) layout.findViewById(R.id.sell_order_confir_tv_dialog_title);
		if(!TextUtils.isEmpty(msg)){
			// Unlike the expired-goods dialog, the title is passed through
			// MiscUtils.buildHighlightedText before it is shown.
			dialog_title_tv.setText(MiscUtils.buildHighlightedText(iOrderConfirmView.getDependType(), msg));
		}
		ListView listView = (ListView) layout.findViewById(R.id.jp_list);
		if (list.size() > 3) {
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = MiscUtils.dpToPx(200f);
		}
		MiscUtils.disableOverScroll(listView);
		JPExpireGoodsAdapter jpExpireGoodsAdapter = new JPExpireGoodsAdapter(activity, list);
		listView.setAdapter(jpExpireGoodsAdapter);
		if(!activity.isFinishing()){
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(activity);
			customBuilder.setCancelable(false)
					.setContentView(layout)
					.setPositiveButton("移除商品", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Removal works as in showDialog: the listed goods are deleted with
							// the server's delParams, and the cart is refreshed on "1000".
							CartManager.getInstance().requestGoodsDelete(CartManager.getInstance().goodsListToJson(list), "1", delParams)
									.subscribe(new Action1<MapBean>() {
										@Override
										public void call(MapBean bean) {
											ToastUtil.showShortToast(bean.getMsg());
											if ("1000".equals(bean.getCode())) {
												ShoppingCartPresenter.setNeedRefresh(true);
											}
										}
									});
						}
					}).setNegativeButton("修改地址", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// 修改地址
					iOrderConfirmView.openAddress();
				}
			});
			CustomDialog customDialog = customBuilder.create();
			customDialog.setCanceledOnTouchOutside(true);
			customDialog.show();
		}
	}

	/**
	 * 活动结束提示框；无跳转地址时关闭并重新加载数据
	 * @param activity
     */
	public void showActivityOverDialog(Activity activity, String message,final String jumpUrl){
		// A null or finishing activity shows nothing.
		if(activity == null || activity.isFinishing()){
			return;
		}
    	CustomDialog.Builder customBuilder = new CustomDialog.Builder(activity);
    	customBuilder.setCancelable(false).setMessage(message).setPositiveButton(R.string.sell_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a jump URL, OK dismisses the dialog and reloads with the current address
                // and purse switch, skipping the goods check once. With a URL, it opens the URL
                // and leaves the dialog open.
                if(TextUtils.isEmpty(jumpUrl)){
                	dialog.dismiss();
                	setCheck(false);
                	doLoadData(true,getSelectAddId(),isOpenPurse());
                }else {
                	Controller.openUrl(jumpUrl);
                }
            }
        });

       CustomDialog customDialog = customBuilder.create();
       customDialog.setCanceledOnTouchOutside(true);
       customDialog.show();
    }

	public void createOrder(String addressId, String activityIds,String payType,String pageFrom,String jpPurse_pwd,String jpPurse_amount,
			String checked,int gift,int invoice,String goPayStarttime) {
		// Set before the request so that isOrderCreating() reports true while it is in flight.
		isOrderCreating = true;
		iOrderConfirmView.setNowContentViewLayer(0);
        // Sends the same coupon, content, coin and member-card values as the load, plus
        // bean.getIsRequire(), so a successful load must precede this call.
        JPPayManager.getCreateOrderInfo(UserPrefs.getInstance(AppEngine.getApplication()).getUsername(), addressId, activityIds, payType,
                		manager.getCouponCode(), pageFrom, gift, jpPurse_pwd,jpPurse_amount, bean.getIsRequire(), invoice, checked, giftsParam, goods_info,
                			content,getPostUserCoinBalance(),getPostBuyMemCardParam())
				.compose(RxTransformers.bindActivity(iOrderConfirmView.getDependType()))
				.subscribe(new Action1<MapBean>() {
					
			@Override
			public void call(final MapBean bean) {
				iOrderConfirmView.setNowContentViewLayer(1);
				// Cleared as soon as any response arrives, before the code is examined.
				isOrderCreating = false;

				boolean statusSuccess = false;
				String msg = bean.getMsg();;
            	String code = bean.getCode();
            	// On an HTTP failure only the toast is shown, but goPayStatist still records a
            	// failed attempt.
            	if(LayoutStateHelper.toastOnError("创建订单失败",bean.getHttpCode())){
            		
            	}else{
            		if("1000".equals(code)){
            			statusSuccess = true;
            			ZhugeManager.trackEventWithJson(bean.getString("zg_event"),bean.getString("zg_json"));
            			order_no = (String)bean.get("order_no");
						// The goods, content, order number and pay number are saved to prefs
						// before any navigation, so a screen opened next can read them.
						SellApiPrefs sellApiPrefs = SellApiPrefs.getInstance(iOrderConfirmView.getDependType());
						sellApiPrefs.setGoodsInfo(goods_info);
						sellApiPrefs.setContentParams(content);
						sellApiPrefs.setOrder_no(order_no);
						sellApiPrefs.setPay_no(bean.getString("pay_no"));
            			String isPaid = (String)bean.get("is_paid");
            			String jumpUrl = bean.getString("jumpUrl");
						// A jump URL opens that URL and closes the page. The return skips the
						// red-count event, the cart reset and goPayStatist.
						if(!TextUtils.isEmpty(jumpUrl)){
							Controller.openUrl(jumpUrl);
							iOrderConfirmView.getDependType().finish();
							return ;
						} else{
                            // When is_paid is "3", wind-control verification runs on the decrypted
                            // mobile number, and the view is asked to create the order again with
                            // the verification result as its third argument.
                            if("3".equals(isPaid)) {
                                String phone = MiscUtils.decrypt((String) bean.get("mobile"));
                                WindControlHelper.getInstance().verifyWindControl(iOrderConfirmView.getDependType(), phone)
                                        .subscribe(new Action1<String>() {
                                            @Override
                                            public void call(String s) {
                                                LogUtils.logWarning("code", s);
                                                isGoPay = true;
                                                iOrderConfirmView.creatOrder(jpPurse_pwd, jpPurse_amount, s);
                                            }
                                        });
                            }else{
								// Clears the order flag in prefs before OrderGoPayHelper receives
								// the response.
								SellApiPrefs.getInstance(iOrderConfirmView.getDependType()).setOrderFlag(0);
                                OrderGoPayHelper.creatOrderGoPay(bean, ((Activity) iOrderConfirmView.getDependType()), true);
                            }
                        }
                        // Runs after either the verification branch or the OrderGoPayHelper
                        // branch, so the red count refresh and the cart reset happen without
                        // waiting for verification.
                        EventBus.getDefault().post("orderConfirm", "RefreshRedCount");
                        CartManager.getInstance().reset();
            		}else{
            			// Codes "2103" and "2104" hide the go-pay button, so the user cannot send
            			// this order again from the page.
            			if("2103".equals(code) || "2104".equals(code)){
							ToastUtil.showShortToast(msg);
							iOrderConfirmView.setGoPayBtnVisible(View.GONE);
            			}else if("2004".equals(code)){
							ToastUtil.showShortToast(bean.getMsg());

                            // For "2004", the password is requested again for the same purse
                            // amount, and the view is asked to create the order once it arrives.
                            PayPassWordManager.getInstance().getPasswordInfo(AppEngine.getApplication(), jpPurse_amount).subscribe(new Action1<String>() {
                                @Override
                                public void call(String pwd) {
                                    isGoPay = true;
                                    iOrderConfirmView.creatOrder(pwd, jpPurse_amount, "");
                                }
                            });
                        } else if("2005".equals(code)){
                            ToastUtil.showShortToast(bean.getMsg());
                            // For "2005", the page reloads with the current address and purse
                            // state, and the goods check is skipped once.
                            setCheck(false);
                            doLoadData(true,getSelectAddId(),isOpenPurse());
                        }else if("41017".equals(code) || "41018".equals(code) || "41019".equals(code)){

							// For "41017" to "41019", the page scrolls to the top before the
							// toast.
							iOrderConfirmView.scrollToTop();
							ToastUtil.showShortToast(msg);
            			}
            			else{
                        	if(!TextUtils.isEmpty(msg))
                        		ToastUtil.showShortToast(msg);
                        }
            		}
            	}

				// Every response that gets this far is recorded, whether or not the order
				// succeeded.
				goPayStatist(statusSuccess, goPayStarttime);
            	
			}

		});
	}

	/**
	 * Sends the go-pay click event with its start time, the current time, the order number and "1"
	 * or "0" for success. For example, a failed create sends pay_succ "0" and whatever order_no
	 * holds from earlier.
	 */
	private void goPayStatist(boolean statusSuccess, String goPayStarttime){
		String pay_succ = "1";
		if(!statusSuccess){
			pay_succ  = "0";
		}

		JSONObject object = new JSONObject();
		try {
			// The view's countdown text goes into the extra JSON; if put throws, the event is
			// still sent with the object as it stands.
			object.put("etime", iOrderConfirmView.getCountDownTimerStr());
		} catch (JSONException e) {

		}

		StatistFacade.sendEvent("click_temai_conpage_gotopay",goPayStarttime, TimeUtil.getCurrentTimeString(), order_no, pay_succ, "", object.toString());
	}

	@Override
	public void clickNoAddressView() {
		// Opens the address screen for a result under REQUESTCODE_NOADDE_JPORDERDETERMINEACTIVITY.
		// It passes bean.getIsHtCart(), so data must have loaded.
		JPMallDeliverAddressActivity.startDeliverAddressAct(iOrderConfirmView.getDependType(),1, false, null, 
				1, REQUESTCODE_NOADDE_JPORDERDETERMINEACTIVITY, bean.getIsHtCart());
	}

	@Override
	public void setBottomAddTips(JPDeliverInfo info) {
		iOrderConfirmView.setBottomAddTips(info);
	}

	@Override
	public String getAddId(JPDeliverInfo deliverInfo) {
		// Returns "" for a null info or an empty ID, which load requests accept as "no address
		// selected".
		return deliverInfo != null && !TextUtils.isEmpty(deliverInfo.getId())? deliverInfo.getId() : "";
	}

	public String getSelectAddId() {
		return iOrderConfirmView.getSelectAddId();
	}

	@Override
	public boolean isOpenPurse() {
		return iOrderConfirmView.isOpenPurse();
	}

	public boolean isOrderCreating() {
		return isOrderCreating;
	}

	public boolean isGoPay() {
		return isGoPay;
	}

	public void setGoPay(boolean goPay) {
		isGoPay = goPay;
	}

	public void scrollToBottom(){
		iOrderConfirmView.scrollToBottom();
	}

	public void removeSuspend(){
		iOrderConfirmView.removeSuspend();
	}

	@Override
	public void setGoPayBtnEnable(boolean enable){
		iOrderConfirmView.setGoPayBtnEnable(enable);
	}

	/**
	 * The pay view here (SellOrderConfirmPayView) switches no layer on a pay-type tap, so there is
	 * nothing to do.
	 */
	@Override
	public void setCallBackSwitchLayer(boolean isLoading){
	}

	/**
	 * Changes only the checked flag on the loaded purse bean and refreshes the payment view,
	 * without sending a request. Nothing happens before a load or when there is no purse.
	 */
	public void changePurseStatus(boolean isChecked){
        if(bean !=null && bean.getPurseBean() != null){
			bean.getPurseBean().setChecked(isChecked ? 1:0);
			iOrderConfirmView.refreshPaymentInfo();
		}
	}

	public void onPageStart() {
		// The page name depends only on the launch state; order_no is null until an order has been
		// created.
		if("1".equals(state)){
			PageTrackManager.getInstance().trackPage(true, "page_temai_freeorder", order_no);
		}else{
			PageTrackManager.getInstance().trackPage(true, "page_temai_orderconfirmation", order_no);
		}
	}

	public void onPageEnd(String pageId, String subPageId) {
		// The page is marked started again, the event is logged, and then the page is marked
		// ended, so the log happens between the two tracking calls.
		if("1".equals(state)){
			PageTrackManager.getInstance().trackPage(true, "page_temai_freeorder", order_no);
			StatistFacade.logEvent(pageId, subPageId);
			PageTrackManager.getInstance().trackPage(false, "page_temai_freeorder", order_no);
		}else{
			PageTrackManager.getInstance().trackPage(true, "page_temai_orderconfirmation", order_no);
			StatistFacade.logEvent(pageId, subPageId);
			PageTrackManager.getInstance().trackPage(false, "page_temai_orderconfirmation", order_no);
		}

		// The performance page end is recorded for both states.
		PerformanceStatistic.getInstance().pageEnd();
	}

	public void showBackPressDialog() {
		// Nothing is shown once the activity is finishing.
		if(iOrderConfirmView.getDependType().isFinishing()){
			return;
		}

		// When the loaded data has back info, a dialog is built from its description and tag list;
		// otherwise a fixed layout in a plain Dialog is used.
		if(bean != null && bean.getBackInfo() != null){
			LayoutInflater inflater = LayoutInflater.from(iOrderConfirmView.getDependType());
			View dialogView = inflater.inflate(R.layout.order_confirm_back_content, null);

			CustomDialog.Builder customBuilder = new CustomDialog.Builder(iOrderConfirmView.getDependType());
			customBuilder.setCancelable(false);

			TextView contentDesc = (TextView)dialogView.findViewById(R.id.content_desc);
			contentDesc.setText(bean.getBackInfo().getDesc());

			AutoLinearLayout contentContainer = (AutoLinearLayout)dialogView.findViewById(R.id.content_container);

			contentContainer.setData(bean.getBackInfo().getTag_list());

			customBuilder.setContentView(dialogView);

			customBuilder.setNegativeButton("暂时放弃", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// Leaving stores 1 under Integer.class in the cart's value cache before
					// finishing, and logs label "2"; staying logs label "1".
					CartManager.getInstance().getValueCache().put(Integer.class, Integer.valueOf(1));
					iOrderConfirmView.getDependType().finish();
					StatistFacade.logEventWithLabel("click_temai_settle_back","2");
				}
			});
			customBuilder.setPositiveButton("继续支付", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
					StatistFacade.logEventWithLabel("click_temai_settle_back","1");
				}
			});

			final CustomDialog customDialog = customBuilder.create();
			customDialog.setCanceledOnTouchOutside(false);
			customDialog.show();
		}else{
			LayoutInflater inflater = LayoutInflater.from(iOrderConfirmView.getDependType());
			View dialogView = inflater.inflate(R.layout.order_confirm_back_dialog, null);

			final Dialog backDialog = new Dialog(iOrderConfirmView.getDependType(),R.style.MyDialog);
			backDialog.setContentView(dialogView);
			backDialog.show();
			backDialog.setCancelable(false);

			View negativeButton = dialogView.findViewById(R.id.negativeButton);
			negativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The same leave handling as the back-info dialog, except that this dialog is
					// dismissed explicitly before finishing.
					CartManager.getInstance().getValueCache().put(Integer.class, Integer.valueOf(1));
					backDialog.dismiss();
					iOrderConfirmView.getDependType().finish();
					StatistFacade.logEventWithLabel("click_temai_settle_back","2");
				}
			});

			View positiveButton = dialogView.findViewById(R.id.positiveButton);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					backDialog.dismiss();
					StatistFacade.logEventWithLabel("click_temai_settle_back","1");
				}
			});
		}
	}

	public void saveGiftParams(String activityID, String param){
		map.put(activityID, param);
	}

	public void clearGiftParams(){
		map.clear();
	}

	public void setGiftParams(String activityID, JPGiftListBean bean) {
		// The stored param is updated before rebuilding, so giftsParam always reflects every
		// activity's current choice.
		saveGiftParams(activityID, bean.getParam());
		iOrderConfirmView.setGiftTitle(activityID, bean.getReplace_title());
		giftsParam = getGiftParams();
	}

	private String getGiftParams() {
		String giftParams = "";
		// Values are joined with "|" and the trailing separator is cut off, so an empty map yields
		// "". For example, params "p1" and "p2" give "p1|p2", in HashMap iteration order.
		if (map != null && !map.isEmpty()){
			StringBuilder builder = new StringBuilder();
			Collection<String> values = map.values();
			Iterator<String> iterator = values.iterator();
			while (iterator.hasNext()){
				builder.append(iterator.next() + "|");
			}
			String param = builder.toString();
			giftParams = param.substring(0 , param.length() - 1);
		}
		return giftParams;
	}

	public void clickSelectGift(JPGiftBean bean, String activityId){
		// The stored param for this activity, or null if none was chosen, lets the gift layout
		// mark the current selection.
		String param = map.get(activityId);
		iOrderConfirmView.setSelectGiftLayout(bean.getGiftSelectBeen(), param, activityId);
	}

	public void clickAcivite(String url){
        Intent intent;
        // The route table flag decides which web view activity receives the URL.
        if(ActivityRouteTable.jpWebViewEnabled){
            intent = Controller.createIntent("com.pelvolin.ui.webview.gui.JPWebViewActivity");
        }else{
            intent = Controller.createIntent("com.pelvolin.ui.webview.gui.WebViewActivity");
        }
        intent.putExtra("push_noti", 0);
        intent.putExtra("url", url);
        intent.putExtra("canShowMenu", false);
        Controller.startActivity(intent);
		// The gift layout is closed once the web page has been started.
		iOrderConfirmView.closeGiftLayout();

	}

	public void clickUseCoupon(String contentId, int type){
		// Sends the current goods, content and member-card param so the coupon list matches this
		// order; the type argument is not forwarded.
		UseCouponPresenter.startUseCoupon(iOrderConfirmView.getDependType(), contentId, goods_info, content, getPostBuyMemCardParam(),0);
	}

	/**
	 * 选择优惠券: the chosen codes ("," joined, "" for none) go to the page, which keeps them and
	 * reloads, as the coupon screen's choice does.
	 */
	public void clickChioceCoupon(String couponCodes){
		OrderConfirmManager.getInstance().getOrderConfirmEventBus().post(String.class, couponCodes);
	}

	public void clickAgreement(String url){
		if(!TextUtils.isEmpty(url)){
			// URLs starting with "http" open in a web view, and any other value is routed through
			// Controller.
			if(url.startsWith("http")){
				UrlUtils.openWebView(url, 0, false, -1);
			} else{
				Controller.openUrl(url);
			}
		}
		// The click is logged even when the URL is empty.
		StatistFacade.logEventWithLabel("click_pintuan_pay_agreement", "");
	}

    public void clickCouponMoneyView(){
        iOrderConfirmView.clickCouponMoneyView();
    }
}
