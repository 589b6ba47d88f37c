/*
 * Loads the available-coupons list page by page into a CouponListView, along with ad slides, a
 * banner and the rules link, and handles code activation from ActivationCouponLayout. On the
 * activity's CREATE event it subscribes to CouponEventHub and loads page 1, and every later
 * activation post reloads page 1. Paging state lives in pageIndex and couponType, which each
 * response advances. A single Subscription keeps at most one list request in flight, and responses
 * split into first-page handling, which also picks the ad slot, and append handling.
 */
package com.pelvolin.ui.coupon.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.ib.bean.SlideBean;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.coupon.bean.MyCouponBean;
import com.pelvolin.ui.coupon.display.CouponListView;
import com.pelvolin.ui.coupon.net.CouponApi;
import com.pelvolin.ui.coupon.net.CouponListApi;
import com.pelvolin.ui.coupon.view.ActivationCouponLayout;
import com.pelvolin.ui.order.net.OrderRecommentGoodsNet;

import java.util.List;

import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

public class AvailableCouponPresenter implements ActivationCouponLayout.ActivationCouponLayoutListener {

    private CouponListView view;
    /**
     * Page to request on the next loadNextPage; set to 2 after a full first page and incremented
     * after each full appended page.
     */
    private int pageIndex;
    private int pageSize = 10;
    /**
     * Replaced by the server's rule_url on each first-page response that passes the status check.
     */
    public String rulesUrl = "https://m.coupon-shop.example/coupon/rules";
    private String pageName = "page_temai_couponavailable";

    /**
     * Coupon type of the last coupon received, sent with the next page request; cleared whenever
     * page 1 is requested.
     */
    private String couponType = "";
    /**
     * Latest list request; a new one starts only when this is null or already unsubscribed.
     */
    private Subscription subscription;

    public AvailableCouponPresenter(CouponListView view) {
        this.view = view;
        subscribeLifecycle();
    }

    private void subscribeLifecycle() {
        RxActivity activity = view.getDependType();
        activity.lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent activityEvent) {
                if (activityEvent.equals(ActivityEvent.CREATE)) {
                    refreshOnActivation();
                    loadCoupons(1, true);
                }
            }
        });
    }

    /**
     * Each true posted on CouponEventHub reloads page 1 with the loading layer until the activity
     * is destroyed; each call adds one more such subscription.
     */
    public void refreshOnActivation() {
        RxActivity activity = view.getDependType();
        CouponEventHub.getInstance().getEventBus().toObservable(Boolean.class)
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean newCoupon) {
                        loadCoupons(1, true);
                    }
                });
    }

    public void trackPageStart() {
        PageTrackManager.getInstance().trackPage(true,pageName, "");
    }

    /**
     * Same sequence as ActivationCouponPresenter on pause: report the page as shown, log the
     * activity's start and end times, then report it as left.
     */
    public void trackPageEnd() {
        PageTrackManager.getInstance().trackPage(true,pageName, "");
        RxActivity activity = view.getDependType();
        StatistFacade.logEvent(activity.starttime,activity.endtime);
        PageTrackManager.getInstance().trackPage(false,pageName, "");
    }

    public void openLink(String link) {
        if (!TextUtils.isEmpty(link)) {
            Controller.openUrl(link);
        }
    }

    public void openRules() {
        // If rulesUrl is null or empty, nothing opens.
        if (!TextUtils.isEmpty(rulesUrl)) {
            Intent intent = Controller.getWebIntent(rulesUrl);
            intent.putExtra("flag", -1);
            Controller.startActivity(intent);
        }
    }

    public void loadNextPage() {
        loadCoupons(pageIndex, false);
    }

    /**
     * A call made while a previous request is still running is dropped, not queued, so a
     * loadNextPage during a refresh does nothing.
     */
    public void loadCoupons(final int page, boolean showLoading) {
        if (subscription == null || subscription.isUnsubscribed()) {
            if (page == 1) {
                couponType = "";
            }
            if (showLoading && page == 1) {
                view.setNowContentViewLayer(0);
            }
            subscription = CouponListApi.getCouponList("" + page, "" + pageSize, couponType)
                    .compose(RxTransformers.applyLayoutTransformer(view.getContentLayout(), view.getDependType()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean mapBean) {
                            // page is captured per call, so each response is routed by the page it
                            // was requested for, not by the current pageIndex.
                            if (page == 1) {
                                showFirstPage(mapBean);
                            } else {
                                appendPage(mapBean);
                            }
                        }
                    });
        }
    }

    private void showFirstPage(MapBean mapBean) {
        // Load-more is switched back on first, so a refresh re-enables it before the list size may
        // turn it off again.
        view.setLoadMoreEnabled(true);

        final int httpCode = mapBean.getHttpCode();
        // A true result means the status code was handled as a failure, and only the network toast
        // follows.
        if (LayoutStateHelper.applyLayerForStatus(view.getContentLayout(), httpCode)) {
            ToastUtil.showToastRes(R.string.network_error2);
        } else {
            rulesUrl = (String) mapBean.get("rule_url");
            if ("1000".equals(mapBean.getCode())) {
                view.setNowContentViewLayer(1);
                List<MyCouponBean> list = (List<MyCouponBean>) mapBean.getOfType("data");
                int isAvailable = mapBean.getInt("is_available");

                // With an empty list the activation result area shows the server message and the
                // ads go to slot 0; a non-empty list puts the ads in slot 1.
                if (LayoutStateHelper.showEmptyState(view.getContentLayout(), mapBean.getMsg(), list)) {
                    view.showActivationResult("", mapBean.getMsg(), true, "", "");
                    loadAdSlides("coupon", 0);
                } else {
                    loadAdSlides("coupon", 1);
                    view.setNowContentViewLayer(1);
                    view.showCouponList(1, list, android.R.attr.type, isAvailable);
                    if (isAvailable == 0) {
                        view.showBanner(mapBean.getString("image"), mapBean.getString("msg"), mapBean.getString("url"));
                    }
                    // With pageSize 10, a first page of 7 coupons ends paging, while a page of 10
                    // coupons sets the next page to 2.
                    if (list.size() < pageSize) {
                        view.setLoadMoreEnabled(false);
                    } else {
                        pageIndex = 2;
                    }

                    if (!MiscUtils.isEmpty(list)) {
                        MyCouponBean last = list.get(list.size() - 1);
                        if (last != null && last.getData() != null && !TextUtils.isEmpty(last.getData().getCoupon_type()))
                            couponType = String.valueOf(last.getData().getCoupon_type());
                    }
                }
            } else {
                // A non-1000 code shows a failed activation result with the response's image and
                // url, and the ads in slot 0.
                loadAdSlides("coupon", 0);
                view.showActivationResult("", mapBean.getString("msg"), false, mapBean.getString("image"), mapBean.getString("url"));
            }
        }
    }

    private void loadAdSlides(String adCode, final int showPosition) {
        OrderRecommentGoodsNet.getAdNetData(adCode)
                .compose(RxTransformers.applyLayoutTransformer(view.getContentLayout(), view.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // Slides are shown only when the layer code resolves to 1 and the code is
                        // 1000; any other response is ignored without a message.
                        if (LayoutStateHelper.resolveLayerCode(AppEngine.getApplication(), mapBean.getHttpCode()) == 1) {
                            if ("1000".equals(mapBean.getCode())) {
                                List<SlideBean> slides = (List<SlideBean>) mapBean.get("slides");
                                double rate = mapBean.getDouble("rate");
                                view.showSlides(slides, rate, showPosition);
                            }
                        }
                    }
                });
    }

    private void appendPage(MapBean mapBean) {
        int httpCode = mapBean.getHttpCode();
        // HTTP failures here get an empty toast message and leave pageIndex unchanged, so the next
        // loadNextPage asks for the same page again.
        if (!LayoutStateHelper.toastOnError("", httpCode)) {
            if ("1000".equals(mapBean.getCode())) {
                List<MyCouponBean> list = (List<MyCouponBean>) mapBean.getOfType("data");
                int isAvailable = mapBean.getInt("is_available");
                if (!MiscUtils.isEmpty(list)) {
                    // Rows go in at the current pageIndex before it advances; with pageIndex 2 and
                    // 10 rows, they show as page 2 and pageIndex becomes 3.
                    view.showCouponList(pageIndex, list, android.R.attr.type, isAvailable);
                    if (list.size() < pageSize) {
                        view.setLoadMoreEnabled(false);
                    } else {
                        pageIndex++;
                    }

                    MyCouponBean last = list.get(list.size() - 1);
                    if (last != null && last.getData() != null && !TextUtils.isEmpty(last.getData().getCoupon_type()))
                        couponType = String.valueOf(last.getData().getCoupon_type());

                } else {
                    view.setLoadMoreEnabled(false);
                    ToastUtil.showShortToast(mapBean.getMsg());
                }
            } else if ("2002".equals(mapBean.getCode())) {
                // Code 2002 ends paging without a toast, unlike other non-1000 codes, which toast
                // and leave paging on.
                view.setLoadMoreEnabled(false);
            } else {
                ToastUtil.showShortToast(mapBean.getMsg());
            }
        }
    }

    @Override
    public void activate(String activationCode) {
        StatistFacade.logEventWithLabel("click_temai_coupon_act", "");
        CouponApi.activateCoupon(activationCode, "")
                .compose(RxTransformers.bindLifecycle(view.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        String toastMsg = resolveErrorMessage(mapBean.getHttpCode(), "激活不成功，请重新输入");
                        if (TextUtils.isEmpty(toastMsg)) {
                            if ("1000".equals(mapBean.getCode())) {
                                JSONObject data = (JSONObject) mapBean.getOfType("data");
                                JSONObject dataChild = data.optJSONObject("data");
                                if (!TextUtils.isEmpty(dataChild.optString("status")) && "3".equals(dataChild.optString("status"))) {
                                    // Posting true reloads page 1 through refreshOnActivation in
                                    // this presenter and in any other subscribed one.
                                    CouponEventHub.getInstance().getEventBus().post(Boolean.class, true);
                                    ToastUtil.showShortToast("");
                                    view.showActivationStatus(true, "");
                                } else {
                                    view.showActivationStatus(false, dataChild.optString("content"));
                                }
                            } else {
                                view.showActivationStatus(false, mapBean.getMsg());
                            }
                        } else {
                            view.showActivationStatus(false, toastMsg);
                        }
                    }
                });
    }

    /**
     * Returns the default message only for a non-200 code while the network is available. A 200
     * status and an offline device both return an empty string, so an offline failure falls
     * through to the code checks.
     */
    private String resolveErrorMessage(int httpCode, String defaultMessage) {
        String msg = "";
        if (200 == httpCode) { // http code success
            msg = "";
        } else if (MiscUtils.isNetworkAvailable()) {
            msg = defaultMessage;
        } else {
            msg = ""; // network connection error
        }
        return msg;
    }
}
