/*
 * Runs the repayment confirmation screen. The boid passed under the "content" extra is read on
 * CREATE and used to fetch repayment details, which are cast to RepaymentConfirmBean and handed to
 * the view. A separate subscription handles the pay action. On success it sets the refund-pay flag
 * in SellApiPrefs and passes the response to OrderGoPayHelper. The selected pay type is kept in a
 * field that setPayType updates for any value except "-1".
 */
package com.pelvolin.ui.orderpay.manager;

import android.app.Activity;
import android.content.Intent;

import com.base.http.MapBean;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.bean.RepaymentConfirmBean;
import com.pelvolin.ui.orderpay.gui.RepaymentConfirmActivity;
import com.pelvolin.ui.orderpay.iview.IRepaymentConfirmView;
import com.pelvolin.ui.orderpay.net.RepaymentConfirmNet;

import rx.Subscription;
import rx.functions.Action1;

public class RepaymentConfirmPresenter {
    private IRepaymentConfirmView iRepaymentConfirmView;
    private String boid;
    private String payType;

    /**
     * The detail request and the pay request use separate subscriptions. Each guard blocks only
     * its own repeats, so a reload can run while a pay request is pending.
     */
    private Subscription mSubscription;
    private Subscription mGoPaySubscription;
    private String page_name = "page_temai_repayment";

    public RepaymentConfirmPresenter(IRepaymentConfirmView sellAftersalesDetailFragment) {
        this.iRepaymentConfirmView = sellAftersalesDetailFragment;
        doDataCollectOnActivityLifeCycle();
        doOnActivityLifeCycle();
    }

    /**
     * The boid travels under the key "content", which initParms reads back.
     */
    public static void startRepaymentConfirmAct(Activity context, String boid) {
        Intent intent = new Intent(context, RepaymentConfirmActivity.class);
        intent.putExtra("content", boid);
        context.startActivity(intent);
    }

    private void doDataCollectOnActivityLifeCycle() {
        iRepaymentConfirmView.getDependType().lifecycle()
                .subscribe(new Action1<ActivityEvent>() {
                    @Override
                    public void call(ActivityEvent event) {
                        if (event.equals(ActivityEvent.RESUME)) {

                        } else if (event.equals(ActivityEvent.PAUSE)) {

                        }
                    }
                });
    }

    private void doOnActivityLifeCycle() {
        iRepaymentConfirmView.getDependType().lifecycle()
                .subscribe(new Action1<ActivityEvent>() {
                    @Override
                    public void call(ActivityEvent event) {
                        // Extras are read before doLoadData because the detail request needs boid.
                        if (event.equals(ActivityEvent.CREATE)) {
                            init(iRepaymentConfirmView.getDependType().getIntent());
                            doLoadData(true);
                        }
                    }
                });
    }

    private void init(Intent intent) {
        initParms(intent);
    }

    private void initParms(Intent intent) {
        boid = intent.getStringExtra("content");
    }

    public void doLoadData(final boolean isShowDialog) {
        // A second call while the detail request is still pending does nothing.
        if (mSubscription == null || mSubscription.isUnsubscribed()) {
            if (isShowDialog) {
                iRepaymentConfirmView.setNowContentViewLayer(0);
            }
            mSubscription = RepaymentConfirmNet.getRefundPayDetailNet(boid)
                    .compose(RxTransformers.applyLayoutTransformer(iRepaymentConfirmView.getContentLayout(), iRepaymentConfirmView.getDependType()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean response) {
                            // When the layout handles the HTTP status, only the network-error
                            // toast is added.
                            if (LayoutStateHelper.applyLayerForStatus(iRepaymentConfirmView.getContentLayout(), response.getHttpCode())) {
                                ToastUtil.showToastRes(R.string.network_error2);
                            } else if ("1000".equals(response.getCode())) {
                                iRepaymentConfirmView.setNowContentViewLayer(1);
                                RepaymentConfirmBean repaymentConfirmBean = (RepaymentConfirmBean) response.get("data");
                                iRepaymentConfirmView.setViewData(repaymentConfirmBean);
                            } else {
                                // Other codes keep the screen open, and the content layout shows
                                // the server code and message.
                                iRepaymentConfirmView.getContentLayout().showServerError(response.getCode(), response.getMsg());
                            }
                        }
                    });

        }
    }

    public void clickGoPay(String payType) {
        clickGoPayData(payType);
    }

    public void clickGoPayData(String payType) {
        // Repeated taps while a pay request is pending are ignored.
        if (mGoPaySubscription == null || mGoPaySubscription.isUnsubscribed()) {
            iRepaymentConfirmView.setNowContentViewLayer(0);
            // Sends two values: the caller's argument first, then the field last stored by
            // setPayType.
            mGoPaySubscription = RepaymentConfirmNet.getRefundPayNet(payType, this.payType)
                    .compose(RxTransformers.applyLayoutTransformer(iRepaymentConfirmView.getContentLayout(), iRepaymentConfirmView.getDependType()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean response) {
                            if (LayoutStateHelper.applyLayerForStatus(iRepaymentConfirmView.getContentLayout(), response.getHttpCode())) {
                                ToastUtil.showToastRes(R.string.network_error2);
                            } else if ("1000".equals(response.getCode())) {
                                iRepaymentConfirmView.setNowContentViewLayer(1);
                                // The flag is written before the pay flow starts, so later reads
                                // of getIsRefundPay in SellApiPrefs return true.
                                SellApiPrefs.getInstance(iRepaymentConfirmView.getDependType()).setIsIsRefundPay(true);
                                OrderGoPayHelper.creatOrderGoPay(response, iRepaymentConfirmView.getDependType(), false);
                            } else {
                                // Restores layer 1 after the layer 0 switch above, so the screen
                                // stays usable, and toasts the server message.
                                iRepaymentConfirmView.setNowContentViewLayer(1);
                                ToastUtil.showShortToast(response.getMsg());
                            }
                        }
                    });

        }
    }

    public void setPayType(String payType) {
        // "-1" keeps the previous value. For example, "7" followed by "-1" leaves "7". A null
        // argument throws NullPointerException.
        if (!payType.equals("-1")) {
            this.payType = payType;
        }

    }

    public void changePayType(String selectPayType, boolean isRefresh) {
        setPayType(selectPayType);
        // With isRefresh true, the details reload and layer 0 is shown. The reload is skipped if a
        // detail request is still pending.
        if (isRefresh) {
            doLoadData(true);
        }
    }

    public void onPageStart() {
        PageTrackManager.getInstance().trackPage(true, page_name, "");
    }

    public void onPageEnd() {
        // Uses the same order as the result screen: a start track, the time log, then the end
        // track.
        PageTrackManager.getInstance().trackPage(true, page_name, "");
        StatistFacade.logEvent(iRepaymentConfirmView.getDependType().starttime, iRepaymentConfirmView.getDependType().endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, "");
    }

}
