/*
 * Loads re-buy data for `content` when `start()` runs and turns the returned create parameters
 * into a new order. `getData()` stores the bean and its goods_info, then passes the bean to the
 * view. `createOrder()` submits the bean's `createParam` map, first asking for a wallet password
 * when the wallet amount is neither empty nor "0". A success response saves order details in
 * `SellApiPrefs`, then either jumps to a URL or starts payment. `createOrder()` does nothing until
 * a load has succeeded. Each request's task field keeps a second request from starting while one
 * is still running.
 */
package com.pelvolin.ui.order.manager;

import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.MiscUtils;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.pelvolin.ui.order.bean.OrderRebuyBean;
import com.pelvolin.ui.order.iView.IOrderRebuyView;
import com.pelvolin.ui.orderpay.manager.JPPayManager;
import com.pelvolin.ui.orderpay.manager.OrderGoPayHelper;
import com.pelvolin.ui.orderpay.manager.PayPassWordManager;
import com.pelvolin.ui.orderpay.manager.SellApiPrefs;

import java.util.Map;

import rx.functions.Action1;

public class OrderRebuyPresenter implements IOrderRebuyPresenter {

    private IOrderRebuyView mIView;
    private MyAsyncTask rebuyTask;
    private BaseCallback rebuyCallback;
    private String content;
    /**
     * Copied from `createParam` when the data loads, so it can be saved with the order once
     * creation succeeds.
     */
    private String goods_info;
    /**
     * Null until the re-buy callback gets a "1000" response with data; stays null on failure, so
     * `createOrder()` does nothing.
     */
    private OrderRebuyBean mOrderRebuyBean;

    private MyAsyncTask createOrderTask;
    private BaseCallback createOrderCallback;

    public OrderRebuyPresenter(IOrderRebuyView mIView, String content) {
        this.mIView = mIView;
        this.content = content;
    }

    @Override
    public void start() {
        getData();
    }

    @Override
    public void createOrder() {
        if (mOrderRebuyBean != null) {
            if (mOrderRebuyBean.createParam!=null){
                StatistFacade.logEventWithLabel("click_temai_pay_popup_gotopay",mOrderRebuyBean.createParam.get("order_no"));
            }
            // The password prompt runs only for a real wallet amount: "12.5" prompts first, while
            // an absent value, "" or "0" submits directly.
            if (mOrderRebuyBean.createParam != null && !TextUtils.isEmpty(mOrderRebuyBean.createParam.get("jpPurse_amount")) && !"0".equals(mOrderRebuyBean.createParam.get("jpPurse_amount"))) {
                PayPassWordManager.getInstance().getPasswordInfo(mIView.getView().getApplication(), mOrderRebuyBean.createParam.get("jpPurse_amount")).subscribe(new Action1<String>() {
                    @Override
                    public void call(String password) {
                        // The password is MD5-hashed, then encrypted, and the request time is
                        // stamped onto the shared map before submitting.
                        mOrderRebuyBean.createParam.put("jpPurse_pwd", MiscUtils.encrypt(MiscUtils.md5(password)));
                        mOrderRebuyBean.createParam.put("request_time", TimeUtil.getCurrentTimeString());
                        createOrder(mOrderRebuyBean.createParam);
                    }
                });
            } else {
                createOrder(mOrderRebuyBean.createParam);
            }
        }
    }

    private void createOrder(final Map<String, String> params) {
        // Single-flight guard: calls made while the previous task is unfinished are dropped, not
        // queued, and the callback is built once and reused.
        if (createOrderTask == null || createOrderTask.isFinish()) {
            if (createOrderCallback == null) {
                createOrderCallback = new BaseCallback() {

                    @Override
                    public void handleResponse(String code, MapBean maps) {
                        // The loading view shown before the request is hidden on every response
                        // path, including failures.
                        mIView.hidenLoadingView();
                        if (this.handleCode()) {
                            ToastUtil.showToast("创建订单失败");
                        } else {
                            String msg = maps.getMsg();
                            // When `toastOnError` returns true for the HTTP code, none of the
                            // code-specific branches below run.
                            if (!LayoutStateHelper.toastOnError("创建订单失败", maps.getHttpCode())) {
                                if ("1000".equals(code)) {
                                    ZhugeManager.trackEventWithJson(maps.getString("zg_event"), maps.getString("zg_json"));
                                    String order_no = (String) maps.get("order_no");
                                    SellApiPrefs sellApiPrefs = SellApiPrefs.getInstance(mIView.getView());
                                    // The goods info and content captured at load time are stored
                                    // next to the new order and pay numbers.
                                    sellApiPrefs.setGoodsInfo(goods_info);
                                    sellApiPrefs.setContentParams(content);
                                    sellApiPrefs.setOrder_no(order_no);
                                    sellApiPrefs.setPay_no(maps.getString("pay_no"));
                                    String jumpUrl = maps.getString("jumpUrl");
                                    // A non-empty `jumpUrl` sends the user there and closes this
                                    // view. Otherwise the order flag is reset to 0 and
                                    // `OrderGoPayHelper` continues to payment.
                                    if (!TextUtils.isEmpty(jumpUrl)) {
                                        Controller.jumpByUrl(jumpUrl);
                                        mIView.finish();
                                    } else {
                                        SellApiPrefs.getInstance(mIView.getView())
                                                .setOrderFlag(0);
                                        OrderGoPayHelper.creatOrderGoPay(maps, mIView.getView(), true);
                                    }
                                } else if ("2103".equals(code)
                                        || "2104".equals(code)) {
                                    ToastUtil.showShortToast(msg);
                                } else if ("2004".equals(code)) {
                                    ToastUtil.showShortToast(maps.getMsg());
                                    // For "2004" the server message is shown, the password is
                                    // asked for again for the same amount, and the same params map
                                    // is resubmitted with the new password.
                                    PayPassWordManager.getInstance().getPasswordInfo(AppEngine.getApplication(), params.get("jpPurse_amount")).subscribe(new Action1<String>() {
                                        @Override
                                        public void call(String password) {
                                            params.put("jpPurse_pwd", MiscUtils.encrypt(MiscUtils.md5(password)));
                                            createOrder(params);
                                        }
                                    });
                                } else if ("2005".equals(code)) {
                                    ToastUtil.showShortToast(maps.getMsg());
                                } else if ("41017".equals(code)
                                        || "41018".equals(code)
                                        || "41019".equals(code)) {
                                    ToastUtil.showShortToast(msg);
                                } else {
                                    // Unlisted codes show the server message only if there is one;
                                    // an empty message gives no feedback.
                                    if (!TextUtils.isEmpty(msg)) {
                                        ToastUtil.showShortToast(msg);
                                    }
                                }
                            }
                        }
                    }
                };
            }
            mIView.showLoadingView();
            createOrderTask = JPPayManager.getCreateOrderInfo(params, createOrderCallback);
        }
    }


    private void getData() {

        // Same guard as order creation: a new load starts only when no earlier load is still
        // running.
        if (rebuyTask == null || rebuyTask.isFinish()) {
            if (rebuyCallback == null) {
                rebuyCallback = new BaseCallback() {

                    @Override
                    public void handleResponse(String code, MapBean maps) {
                        if (this.handleCode()) {
                            ToastUtil.showToast("网络请求出错");
                            mIView.finish();
                        } else {
                            // Checks the code held in `maps`, not the `code` argument. Any other
                            // value, or missing data, closes the view without a message.
                            if ("1000".equals(maps.getCode())) {
                                OrderRebuyBean orderRebuyBean = maps.getOfType("data");
                                if (orderRebuyBean != null) {
                                    mOrderRebuyBean = orderRebuyBean;
                                    if (mOrderRebuyBean.createParam!=null){
                                        // Updated only when `createParam` exists; otherwise
                                        // `goods_info` keeps its previous value, which is null on
                                        // the first load.
                                        goods_info = mOrderRebuyBean.createParam.get("goods_info");
                                    }
                                    mIView.showData(orderRebuyBean);
                                } else {
                                    mIView.finish();
                                }
                            } else {
                                mIView.finish();
                            }
                        }
                    }
                };
            }
            rebuyTask = OrderRebuyManager.getOrderRebuyData(content, rebuyCallback);
        }


    }
}
