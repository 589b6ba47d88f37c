/*
 * Drives the "my coupons" screens in two modes: the list screen, built with an
 * IMyCouponActivityView, and a tab of the coupon screen, built with the no-argument constructor
 * and bound through blindView. Each mode requests coupons from MyCouponNet in pages of PAGE_SIZE
 * and splits the answers between a first-page handler and a later-page handler that fill its view.
 * Both modes share mSubscription, so a new page request starts only when none is running, and
 * loadPage, which holds the next page to ask for. Coupon activation by code reports its result to
 * the list view and, on success, posts on CouponRefreshManager's bus, which reloads the list
 * screen's first page. Page start and end are reported to JPStatistParams.
 */
package com.pelvolin.ui.coupon.manager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelvolin.lib.AppContextHolder;
import com.base.http.MapBean;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.ui.common.util.rxviewhelper.RxBaseDataHelper;
import com.pelvolin.ui.coupon.bean.MyCouponBean;
import com.pelvolin.ui.coupon.gui.MyCouponFragment;
import com.pelvolin.ui.coupon.iView.IMyCouponFragmentView;
import com.pelvolin.ui.coupon.iView.IMyCouponActivityView;
import com.pelvolin.ui.coupon.net.ActivationCouponNet;
import com.pelvolin.ui.coupon.net.MyCouponNet;
import com.pelvolin.ui.coupon.view.ActivationCouponLayout;
import com.pelvolin.ui.order.net.OrderRecommentGoodsNet;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.util.JPUtils;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.pelvolin.util.Utils;

import java.util.List;

import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

public class MyCouponPresenter implements ActivationCouponLayout.DoActivationCouponData {

    /**
     * The list screen's view; it stays null in tab mode, and onPageEnd tells the modes apart by
     * it.
     */
    IMyCouponActivityView myCouponView;
    /**
     * loadPage is the page the next load-more asks for and becomes 2 when a first page comes back
     * full; PAGE_SIZE is both the requested size and the count below which a page counts as the
     * last.
     */
    private int loadPage, PAGE_SIZE = 10;
    /**
     * The latest page request; while it is set and still subscribed, doLoadData, loadTabPage and
     * doLoadMoreData start no new request.
     */
    private Subscription mSubscription;
    public static final String DEFULT_RULE_URL = "https://m.coupon-mall.example/coupon/rules";
    /**
     * Opened by clickRightButton and replaced by the "rule_url" of every first page that passes
     * the HTTP check.
     */
    public String ruleUrl = DEFULT_RULE_URL;
    /**
     * coupon_type goes with list-screen requests: it is cleared for page 1 and then taken from the
     * last coupon of each page received.
     */
    private String page_name = "page_temai_couponavailable", coupon_type = "";

    /** The tab of the coupon screen this presenter serves (see blindView); null on the list screen. */
    private IMyCouponFragmentView fragmentView;
    /** The tab's coupons: 0 the usable ones, 3 the used and expired ones. */
    private int type;
    /**
     * Taken from the first tab page's "couponcenter" value; stays empty until one arrives.
     */
    private String couponCenterUrl = "";

    /**
     * A tab of the coupon screen (JPCouponActivity) showing the coupons of type: 0 the usable
     * ones, 3 the used and expired ones.
     */
    public static MyCouponFragment newInstance(int type) {
        MyCouponFragment fragment = new MyCouponFragment();
        Bundle args = new Bundle();
        // blindView reads this same "type" key back out of the tab's arguments.
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /** For a tab of the coupon screen; blindView then gives it its tab. */
    public MyCouponPresenter() {
    }

    /**
     * Binds the tab: its arguments carry the "type" of coupons it lists. The first page loads when
     * the tab is first shown (setUserVisibleHint).
     */
    public void blindView(Bundle args, IMyCouponFragmentView view) {
        fragmentView = view;
        // A tab with no arguments falls back to type 0.
        type = args == null ? 0 : args.getInt("type");
        view.setTypeView(type);
    }

    /** The tab became visible (or hidden): its first page loads the first time it shows. */
    public void setUserVisibleHint(boolean visible) {
        // mSubscription is never cleared back to null, so only the first visible call loads; later
        // shows keep what is on screen.
        if (visible && mSubscription == null) {
            doLoadData(1, true);
        }
    }

    /** The empty tab's button: opens the coupon centre that the last answer named. */
    public void clickGoButton() {
        // While couponCenterUrl is still empty, clickGoButton(String) opens nothing.
        clickGoButton(couponCenterUrl);
    }

    public MyCouponPresenter(IMyCouponActivityView myCouponView) {
        this.myCouponView = myCouponView;
        doOnActivityLifeCycle();
    }

    private void doOnActivityLifeCycle() {
        // On the list screen's CREATE event the refresh listener is registered and the first page
        // loads with the loading layer.
        myCouponView.getDependType().lifecycle()
                .subscribe(new Action1<ActivityEvent>() {
                    @Override
                    public void call(ActivityEvent event) {
                        if (event.equals(ActivityEvent.CREATE)) {
                            initRefreshListener();
                            doLoadData(1, true);
                        }
                    }
                });
    }

    /**
     * Each Boolean posted on CouponRefreshManager's bus, whatever its value, reloads page 1 with
     * the loading layer; the subscription ends at the screen's DESTROY event.
     */
    public void initRefreshListener() {
        CouponRefreshManager.getInstance().getmJpEventBus()
                .registerType(Boolean.class)
                .compose(myCouponView.getDependType().<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // If a request is still running, doLoadData ignores this reload.
                        doLoadData(1, true);
                    }
                });
    }

    public void onPageStart() {
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
    }

    public void onPageEnd() {
        if (myCouponView == null) {
            // a tab: its page ends without the list screen's timings
            JPStatistParams.getInstance().setPageInfo(false, page_name, "");
            return;
        }
        // List mode sets the page info, sends the start and end times kept by the view's
        // dependency, then marks the page ended.
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
        StatisticAgent.onPage(myCouponView.getDependType().starttime, myCouponView.getDependType().endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "");
    }

    ////////////点击顶部的"使用规则"事件////////////////////////////////////////////////////////////////

    public void clickGoButton(String url) {
        // A null or empty URL does nothing.
        if (!TextUtils.isEmpty(url))
            Controller.startActivityFromUri(url);
    }

    public void clickRightButton() {
        if (!TextUtils.isEmpty(ruleUrl)) {
            // The rule page opens from ruleUrl with an extra "flag" of -1.
            Intent intent = Controller.createIntentFromUri(ruleUrl);
            intent.putExtra("flag", -1);
            Controller.startActivityWithIntent(intent);
        }
    }

    ///////////下拉加载更多//////////////////////////////////////////////////////////////////////////

    public void doLoadMoreData() {
        // The current loadPage is requested and then incremented: after a full first page it asks
        // for page 2 and loadPage becomes 3; while a request runs, loadPage is left alone.
        if (mSubscription == null || mSubscription.isUnsubscribed()) {
            doLoadData(loadPage++, false);
        }
    }

    public void doLoadData(final int page, boolean showLoading) {
        // Tab mode takes its own path, so myCouponView, null there, is not touched.
        if (fragmentView != null) {
            loadTabPage(page, showLoading);
            return;
        }
        if (mSubscription == null || mSubscription.isUnsubscribed()) {
            // Page 1 goes out with an empty coupon_type; later pages send the type of the last
            // coupon received.
            if (page == 1) coupon_type = "";
            // The loading layer (0) shows only for first-page loads that ask for it.
            if (showLoading && page == 1)
                myCouponView.setNowContentViewLayer(0);
            mSubscription = MyCouponNet.getMyCouponNet(page + "", PAGE_SIZE + "", coupon_type)
                    .compose(RxBaseDataHelper.applyMapBeanDataForContentLayout(myCouponView.getContentLayout(), myCouponView.getDependType()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean result) {
                            if (page == 1) {
                                handlerResultFirstPage(result);
                            } else {
                                handlerResultNotFirstPage(result);
                            }
                        }
                    });
        }
    }

    /**
     * One page of the tab's coupons (the tab's type goes as coupon_type). Like the list screen,
     * only one request runs at a time.
     */
    private void loadTabPage(final int page, boolean showLoading) {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            return;
        }
        if (showLoading && page == 1) {
            fragmentView.setNowContentViewLayer(0);
        }
        // The tab's type is sent as coupon_type, so a type-3 tab sends "3".
        mSubscription = MyCouponNet.getMyCouponNet(page + "", PAGE_SIZE + "", String.valueOf(type))
                .compose(RxBaseDataHelper.applyMapBeanDataForContentLayout(fragmentView.getContentLayout(), fragmentView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean result) {
                        if (page == 1) {
                            showTabFirstPage(result);
                        } else {
                            showTabNextPage(result);
                        }
                    }
                });
    }

    private void showTabFirstPage(MapBean bean) {
        // Called before any check, so it runs even when the answer failed.
        fragmentView.loadDataEnd(true);
        // When the HTTP code is a failure the helper handles the layout; a toast follows and both
        // URLs keep their old values.
        if (HandlerNetBackInfoHelper.getIsHandleHttpCodeToLayout(fragmentView.getContentLayout(), bean.getHttpCode())) {
            JPUtils.getInstance().showShort(R.string.network_error2);
            return;
        }
        // Both URLs are taken from any answer that passed the HTTP check, even one whose code is
        // not "1000".
        ruleUrl = bean.getString("rule_url");
        couponCenterUrl = bean.getString("couponcenter");
        if ("1000".equals(bean.getCode())) {
            List<MyCouponBean> dataList = bean.getOfType("data");
            if (Utils.getInstance().isEmpty(dataList)) {
                // An empty list shows the empty view with the centre link and the answer's
                // message.
                fragmentView.setEmptyViewInfo(couponCenterUrl, bean.getMsg());
            } else {
                fragmentView.setNowContentViewLayer(1);
                fragmentView.setViewData(1, dataList, type);
                // A short page, say 7 of 10, is the last; a full page of 10 sets loadPage to 2 for
                // the next load-more.
                if (dataList.size() < PAGE_SIZE) {
                    fragmentView.loadDataEnd(false);
                } else {
                    loadPage = 2;
                }
            }
        } else {
            // A code other than "1000" shows the message with no centre link.
            fragmentView.setEmptyViewInfo("", bean.getMsg());
        }
    }

    private void showTabNextPage(MapBean bean) {
        // The helper shows the toast and returns true for a failed HTTP code; nothing else happens
        // then.
        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(AppContextHolder.getContext(), "加载数据失败", bean.getHttpCode())) {
            if ("1000".equals(bean.getCode())) {
                List<MyCouponBean> dataList = bean.getOfType("data");
                if (!Utils.getInstance().isEmpty(dataList)) {
                    // loadPage has already been advanced by doLoadMoreData, so the answer for page
                    // 2 is handed over with 3.
                    fragmentView.setViewData(loadPage, dataList, type);
                }
                // A null or short list marks the end of loading.
                if (dataList == null || dataList.size() < PAGE_SIZE) {
                    fragmentView.loadDataEnd(false);
                }
            } else {
                fragmentView.loadDataEnd(false);
                // Code "2002" ends loading silently; any other failing code also toasts its
                // message.
                if (!"2002".equals(bean.getCode())) {
                    JPUtils.getInstance().showShort(bean.getMsg());
                }
            }
        }
    }

    /**
     * Fetches ads for a position and passes "slides" and "rate" to the list view only when the
     * HTTP helper returns 1 and the code is "1000"; callers pass 0 with the empty view and 1 with
     * a filled list.
     */
    private void doGetAdNet(String position, final int currentLayout) {
        OrderRecommentGoodsNet.getAdNetData(position)
                .compose(RxBaseDataHelper.applyMapBeanDataForContentLayout(myCouponView.getContentLayout(), myCouponView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (HandlerNetBackInfoHelper.getHandleHttpCodeToLayou(AppContextHolder.getContext(), mapBean.getHttpCode()) == 1 &&
                                "1000".equals(mapBean.getCode())) {
                            List adData = mapBean.getOfType("slides");
                            double rate = mapBean.getDouble("rate");
                            myCouponView.setBlockMultiAd(adData, rate, currentLayout);
                        }
                    }
                });
    }

    final void handlerResultFirstPage(MapBean bean) {
        myCouponView.loadDataEnd(true);
        if (HandlerNetBackInfoHelper.getIsHandleHttpCodeToLayout(myCouponView.getContentLayout(), bean.getHttpCode())) {
            JPUtils.getInstance().showShort(R.string.network_error2);
        } else {
            ruleUrl = bean.getString("rule_url");
            if ("1000".equals(bean.getCode())) {
                //默认展示优惠券本身内容
                myCouponView.setNowContentViewLayer(1);
                List<MyCouponBean> dataList = bean.getOfType("data");
                // When is_available is 0 the view also gets the answer's image, msg and url beside
                // the list.
                int isAvailab = bean.getInt("is_available");
                // An empty list shows the empty view and asks for ads for layout 0.
                if (HandlerNetBackInfoHelper.isHanderDataEmptyForContentLayout(myCouponView.getContentLayout(), bean.getMsg(), dataList)) {
                    myCouponView.setEmptyViewInfo("", bean.getMsg(), true, "", "");
                    doGetAdNet("coupon", 0);
                } else {
                    doGetAdNet("coupon", 1);
                    myCouponView.setNowContentViewLayer(1);
                    myCouponView.setViewData(1, dataList, android.R.attr.type, isAvailab);
                    if(isAvailab == 0){
                        myCouponView.setEmptyViewData(bean.getString("image"), bean.getString("msg"), bean.getString("url"));
                    }
                    // Same rule as the tab: fewer than 10 coupons ends loading, exactly 10 sets
                    // loadPage to 2.
                    if (dataList.size() < PAGE_SIZE) {
                        myCouponView.loadDataEnd(false);
                    } else {
                        loadPage = 2;
                    }
                    // The last coupon's non-empty type becomes coupon_type for the next page
                    // request.
                    if (!Utils.getInstance().isEmpty(dataList)) {
                        MyCouponBean myCouponBean = dataList.get(dataList.size() - 1);
                        if (myCouponBean != null && myCouponBean.getData() != null && !TextUtils.isEmpty(myCouponBean.getData().getCoupon_type())) {
                            coupon_type = String.valueOf(myCouponBean.getData().getCoupon_type());
                        }
                    }
                }
            } else {
                // A failing code still loads ads for layout 0 and shows the empty view with the
                // answer's image and url.
                doGetAdNet("coupon", 0);
                myCouponView.setEmptyViewInfo("", bean.getString("msg"), false, bean.getString("image"), bean.getString("url"));
            }
        }
    }

    final void handlerResultNotFirstPage(MapBean bean) {
        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(AppContextHolder.getContext(), "加载数据失败", bean.getHttpCode())) {
            if ("1000".equals(bean.getCode())) {
                List<MyCouponBean> dataList = bean.getOfType("data");
                int isAvailab = bean.getInt("is_available");
                if (!Utils.getInstance().isEmpty(dataList)) {
                    myCouponView.setViewData(loadPage, dataList, android.R.attr.type, isAvailab);
                    if (dataList.size() < PAGE_SIZE) {
                        myCouponView.loadDataEnd(false);
                    } else {
                        // Post-increment assigns the old value back, so loadPage keeps the value
                        // doLoadMoreData already advanced it to.
                        loadPage = loadPage++;
                    }
                    // The last coupon's type is kept for the next request, as on the first page.
                    MyCouponBean myCouponBean = dataList.get(dataList.size() - 1);
                    if (myCouponBean != null && myCouponBean.getData() != null && !TextUtils.isEmpty(myCouponBean.getData().getCoupon_type())) {
                        coupon_type = String.valueOf(myCouponBean.getData().getCoupon_type());
                    }
                } else {
                    // A "1000" answer with no coupons ends loading and toasts the message.
                    myCouponView.loadDataEnd(false);
                    JPUtils.getInstance().showShort(bean.getMsg());
                }
            } else if ("2002".equals(bean.getCode()))
                myCouponView.loadDataEnd(false);
            else
                JPUtils.getInstance().showShort(bean.getMsg());
        }
    }

    ////////////优惠券激活////////////////////////////////////////////////////////////////////////////

    @Override
    public void doActivationCouponData(String code) {
        // The click event is recorded before the request, which sends the code with "0".
        StatisticAgent.onEvent("click_temai_coupon_act", "");
        ActivationCouponNet.getActivationCouponNet(code, "0")
                .compose(RxBaseDataHelper.applyBaseMapBeanData(myCouponView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        // An empty result means HTTP 200; any other code shows the failure text.
                        String notSuccessInfo = getNotSuccessInfo(bean.getHttpCode(), "激活不成功，请重新输入");
                        if (!TextUtils.isEmpty(notSuccessInfo)) {
                            myCouponView.setResultInfo(false, notSuccessInfo);
                        } else {
                            if ("1000".equals(bean.getCode())) {
                                // Success needs the inner "data" object's "status" to be "3": it
                                // posts true on the bus, reloading the list's first page, toasts
                                // and reports success.
                                JSONObject receive = (JSONObject) bean.getOfType("data");
                                JSONObject attributes = receive.optJSONObject("data");
                                if (!TextUtils.isEmpty(attributes.optString("status")) && "3".equals(attributes.optString("status"))) {
                                    CouponRefreshManager.getInstance().getmJpEventBus().post(Boolean.class, true);
                                    JPUtils.getInstance().showShort("激活成功");
                                    myCouponView.setResultInfo(true, "");
                                } else {
                                    // Any other status reports failure with that object's
                                    // "content".
                                    myCouponView.setResultInfo(false, attributes.optString("content"));
                                }
                            } else {
                                myCouponView.setResultInfo(false, bean.getMsg());
                            }
                        }

                    }
                });
    }

    /**
     * Returns "" for HTTP 200; otherwise the given message, or a weak-network message when no
     * network is available, so a 500 with network returns the given text.
     */
    final String getNotSuccessInfo(int httpCode, String httpMsg) {
        if (200 != httpCode) {
            String notSuccessInfo = httpMsg;
            if (!Utils.getInstance().isNetWorkAvailable()) {
                notSuccessInfo = "你的网络好像不太给力";
            }
            return notSuccessInfo;
        }
        return "";
    }
    ////////////END优惠券激活//////////////////////////////////////////////////////////////////////
}
