/*
 * Presents the coupon chooser for order confirmation through a main view plus separate valid and
 * invalid coupon lists, which must be attached through the setters before any load. loadCoupons
 * and activate each run one MyAsyncTask at a time with a callback built once and reused, and
 * destroy cancels both. Each load sends the current selection and cancelCoupon, then fills both
 * lists, the confirm count and the discount price from the response. A successful activation
 * triggers a fresh load.
 */
package com.pelvolin.ui.coupon.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.base.http.CacheManager2;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.coupon.contract.UseCouponContract;
import com.pelvolin.ui.coupon.gui.UseCouponActivity;
import com.pelvolin.ui.coupon.net.CouponApi;
import com.pelvolin.ui.coupon.net.UseCouponApi;
import com.pelvolin.ui.orderpay.bean.SelectedCouponBean;
import com.pelvolin.ui.orderpay.manager.OrderConfirmManager;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UseCouponPresenter implements UseCouponContract.UseCouponPresenterApi {

    private String actId;
    private String goodsInfo;
    private String memCardParam;
    private String extraParam;

    private UseCouponContract.UseCouponView view;
    private UseCouponContract.UseCouponListView validView;
    private UseCouponContract.UseCouponListView invalidView;
    /**
     * Starts with the value from OrderConfirmManager and is set to 1 by onCouponUnselected; it
     * then stays 1 for every later load by this presenter.
     */
    private int cancelCoupon;

    public UseCouponPresenter(UseCouponContract.UseCouponView view, String actId, String goodsInfo, String memCardParam, String extraParam) {
        this.view = view;
        this.actId = actId;
        this.goodsInfo = goodsInfo;
        this.memCardParam = memCardParam;
        this.extraParam = extraParam;

        cancelCoupon = OrderConfirmManager.getInstance().getCancelCoupon();
    }

    @Override
    public void setAvailableView(UseCouponContract.UseCouponListView validView) {
        this.validView = validView;
    }

    @Override
    public void setUnavailableView(UseCouponContract.UseCouponListView invalidView) {
        this.invalidView = invalidView;
    }

    @Override
    public void destroy() {
        // Either task may never have been created, hence the null checks.
        if (loadTask != null) {
            loadTask.cancel();
        }
        if (applyTask != null) {
            applyTask.cancel();
        }
    }

    @Override
    public void start() {

    }

    /**
     * Opens UseCouponActivity with the order's goods info, content and member-card parameter;
     * cancelCoupon travels under the "index" extra.
     */
    public static void startUseCoupon(Context context, String actId, String goodsInfo, String content, String memCardParam, int cancelCoupon) {
        Intent intent = new Intent(context, UseCouponActivity.class);
        intent.putExtra("", actId);
        intent.putExtra("goods_info", goodsInfo);
        intent.putExtra("content", content);
        intent.putExtra("buyMemCardParam", memCardParam);
        intent.putExtra("index", cancelCoupon);
        context.startActivity(intent);
    }

    @Override
    public String getSelectedCouponCodes() {
        // Delegates to the valid list, so it needs setAvailableView first.
        return validView.getSelectedCodes();
    }

    @Override
    public void onCouponUnselected() {
        view.getContent().showLayer(0);
        cancelCoupon = 1;
        loadCoupons();
    }

    @Override
    public void requestCoupons() {
        view.getContent().showLayer(0);
        loadCoupons();
    }

    private MyAsyncTask<Void, Void, MapBean> loadTask;
    private BaseCallback couponCallback;

    private void loadCoupons() {
        // A load requested while one is running is dropped; its loading layer stays until the
        // running task's callback hides it.
        if (loadTask == null || loadTask.isFinish()) {
            if (couponCallback == null) {
                couponCallback = new BaseCallback() {
                    @Override
                    public void handleResponse(String API, MapBean mapBean) {
                        view.getContent().hideLayer(0);
                        // handleCode() is checked before the response code; a true result puts
                        // layer 4 on both lists and skips the body.
                        if (handleCode()) {
                            validView.getContent().setViewLayer(4);
                            invalidView.getContent().setViewLayer(4);
                        } else if ("1000".equals(mapBean.getCode())) {
                            ensureLoggedIn();
                            if (!TextUtils.isEmpty(mapBean.getMsg())) {
                                view.showToast(mapBean.getMsg());
                            }
                            // data is read as a raw List, and its rows are passed to the list view
                            // unchanged.
                            List useCouponList = (List) mapBean.getOfType("data");
                            // A non-empty valid list shows the bottom bar; an empty one shows
                            // layer 2 with the server message and hides the bar.
                            if (useCouponList != null && useCouponList.size() != 0) {
                                view.showBottomLayout();
                                validView.getContent().setViewLayer(1);
                                Map<String, String> infoMap = (Map<String, String>) mapBean.getOfType("notice");
                                // The notice is shown only when its txt entry is non-empty.
                                if (infoMap != null && (!TextUtils.isEmpty(infoMap.get("txt")))) {
                                    validView.showNotice(infoMap);
                                } else {
                                    validView.hideNotice();
                                }

                                SelectedCouponBean selectedCoupBean = (SelectedCouponBean) mapBean.getOfType("selectedCoupon");
                                // The server's selected coupon code pre-selects a row, and the
                                // confirm count is read back from the list afterwards, so it
                                // reflects that selection.
                                validView.showCoupons(useCouponList, null != selectedCoupBean ? selectedCoupBean.getCoupon_code() : null);
                                view.setConfirmText(validView.getSelectedCount());
                                if (null != selectedCoupBean) {
                                    // Without a selected coupon the discount shows "0.00".
                                    view.setFavourablePrice(selectedCoupBean.getMoney());
                                } else {
                                    view.setFavourablePrice("0.00");
                                }
                            } else {
                                validView.getContent().setViewLayer(2);
                                validView.setEmptyText(mapBean.getMsg());
                                view.hideBottomLayout();
                            }

                            // The invalid list is filled independently of the valid one; an empty
                            // invalid list gets layer 2 with the same message.
                            List invalidCouponList = (List) mapBean.getOfType("invalidList");
                            if (invalidCouponList != null && invalidCouponList.size() != 0) {
                                invalidView.showCoupons(invalidCouponList, "");
                                invalidView.getContent().setViewLayer(1);
                            } else {
                                invalidView.getContent().setViewLayer(2);
                                invalidView.setEmptyText(mapBean.getMsg());
                            }
                        } else {
                            // Any non-1000 code shows the message as the empty text of both lists.
                            validView.getContent().setViewLayer(2);
                            invalidView.getContent().setViewLayer(2);
                            validView.setEmptyText(mapBean.getMsg());
                            invalidView.setEmptyText(mapBean.getMsg());
                        }
                    }
                };
            }
            loadTask = new MyAsyncTask<Void, Void, MapBean>(couponCallback) {

                @Override
                protected MapBean doInBackground(Void... params) {
                    // Sends the selection current at request time, along with actId, goodsInfo,
                    // cancelCoupon and extraParam.
                    return UseCouponApi.getUseCoupons(actId, goodsInfo, validView.getSelectedCodes(), cancelCoupon, extraParam);
                }
            };
            loadTask.execute();
        }
    }

    private void ensureLoggedIn() {
        String isLogin = (String) CacheManager2.get("");
        if (TextUtils.isEmpty(isLogin)) {
            view.showLoading();
            CacheManager2.put("", "");
        }
    }

    private MyAsyncTask<Void, Void, MapBean> applyTask;
    private BaseCallback applyCallback;

    @Override
    public void activate(final String couponCode) {
        StatistFacade.logEventWithLabel("click_temai_coupon_act", "");
        // A second activation while one is running is ignored without feedback.
        if (applyTask == null || applyTask.isFinish()) {
            if (applyCallback == null) {
                applyCallback = new BaseCallback() {
                    @Override
                    public void handleResponse(String tag, MapBean mapBean) {
                        // Failure text comes first: a non-empty message from resolveErrorMessage
                        // shows as a failed activation without the body being read.
                        String toastMsg = resolveErrorMessage(mapBean.getHttpCode(), "激活不成功，请重新输入");
                        if (TextUtils.isEmpty(toastMsg)) {
                            if ("1000".equals(mapBean.getCode())) {
                                JSONObject data = (JSONObject) mapBean.getOfType( "data");
                                JSONObject dataChild = data.optJSONObject("data");
                                // Status "3" marks success: the activation state turns on, and
                                // requestCoupons reloads the lists with the loading layer.
                                if (!TextUtils.isEmpty(dataChild.optString("status")) && "3".equals(dataChild.optString("status"))) {
                                    UseCouponPresenter.this.view.toggleActivation(true,"");
                                    requestCoupons();
                                } else {
                                    view.toggleActivation(false,dataChild.optString("content"));
                                }
                            } else {
                                view.toggleActivation(false,mapBean.getMsg());
                            }
                        } else {
                            view.toggleActivation(false,toastMsg);
                        }
                    }
                };
            }
            applyTask = new MyAsyncTask<Void, Void, MapBean>(applyCallback) {

                @Override
                protected MapBean doInBackground(Void... params) {
                    // Unlike the list screen, activation here passes "1" as the second argument
                    // and blocks inside the background task.
                    return CouponApi.activateCouponSync(couponCode, "1");
                }
            };
            applyTask.execute();
        }
    }

    /**
     * Differs from AvailableCouponPresenter's version only when offline, where it returns the
     * network message so the failure is shown instead of falling through to the code checks; a 200
     * status returns an empty string.
     */
    private String resolveErrorMessage(int httpCode, String defaultMessage) {
        String msg = "";
        if (200 == httpCode) { // http code success
            msg = "";
        } else if (MiscUtils.isNetworkAvailable()) {
            msg = defaultMessage;
        } else {
            msg = "你的网络好像不太给力"; // network connection error
        }
        return msg;
    }
}
