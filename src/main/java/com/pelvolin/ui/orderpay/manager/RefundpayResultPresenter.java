/*
 * Drives the repayment result screen. The static starter puts pay_no, boid and client_pay_code
 * into the Intent. The constructor subscribes to the host activity's lifecycle, so on CREATE those
 * extras are copied into fields and the result request is sent. The response is handled in one of
 * three ways: the content layer is shown with the data, a network-error toast appears, or the
 * screen closes with the server message. The fields are filled only on CREATE, so a doLoadData
 * call before that event would send null ids.
 */
package com.pelvolin.ui.orderpay.manager;

import android.app.Activity;
import android.content.Intent;

import com.base.http.MapBean;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.gui.RefundpayResultActivity;
import com.pelvolin.ui.orderpay.iview.IRefundpayresultView;
import com.pelvolin.ui.orderpay.net.RepaymentConfirmNet;

import rx.Subscription;
import rx.functions.Action1;

public class RefundpayResultPresenter {
    private IRefundpayresultView iRefundpayresultView;
    private String pay_no;
    private String boid;
    private String client_pay_code;

    /**
     * Holds the in-flight result request. doLoadData starts a new one only when this is null or
     * already unsubscribed, so calls made while a request is pending are ignored.
     */
    private Subscription mSubscription;
    private String page_name = "page_temai_repayment_result";


    /**
     * Registers both lifecycle subscriptions here. The first load depends on the CREATE event
     * reaching the second subscription.
     */
    public RefundpayResultPresenter(IRefundpayresultView sellAftersalesDetailFragment) {
        this.iRefundpayresultView = sellAftersalesDetailFragment;
        doDataCollectOnActivityLifeCycle();
        doOnActivityLifeCycle();
    }

    /**
     * These extra keys must match the ones initParms reads back, or the fields stay null.
     */
    public static void startRefundpayResultmAct(Activity context, String pay_no, String boid, String client_pay_code) {
        Intent intent = new Intent(context, RefundpayResultActivity.class);
        intent.putExtra("pay_no", pay_no);
        intent.putExtra("boid", boid);
        intent.putExtra("client_pay_code", client_pay_code);
        context.startActivity(intent);
    }

    private void doDataCollectOnActivityLifeCycle() {
        iRefundpayresultView.getDependType().lifecycle()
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
        iRefundpayresultView.getDependType().lifecycle()
                .subscribe(new Action1<ActivityEvent>() {
                    @Override
                    public void call(ActivityEvent event) {
                        // Only CREATE does any work. The extras are copied into fields before
                        // doLoadData, because the request reads those fields.
                        if (event.equals(ActivityEvent.CREATE)) {
                            init(iRefundpayresultView.getDependType().getIntent());
                            doLoadData(true);
                        }
                    }
                });
    }

    private void init(Intent intent) {
        initParms(intent);
    }

    private void initParms(Intent intent) {
        pay_no = intent.getStringExtra("pay_no");
        boid = intent.getStringExtra("boid");
        client_pay_code = intent.getStringExtra("client_pay_code");
    }

    public void doLoadData(final boolean isShowDialog) {
        if (mSubscription == null || mSubscription.isUnsubscribed()) {
            // With isShowDialog false the view keeps its current layer instead of switching to
            // layer 0.
            if (isShowDialog) {
                iRefundpayresultView.setNowContentViewLayer(0);
            }
            // The third request argument is always an empty string. The transformer ties the
            // request to the content layout and the host activity.
            mSubscription = RepaymentConfirmNet.getRefundPayResultNet(boid, pay_no, "", client_pay_code)
                    .compose(RxTransformers.applyLayoutTransformer(iRefundpayresultView.getContentLayout(), iRefundpayresultView.getDependType()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean response) {
                            // A true result means the HTTP status was handled by the layout and a
                            // toast is added. The business code is not checked in that case.
                            if (LayoutStateHelper.applyLayerForStatus(iRefundpayresultView.getContentLayout(), response.getHttpCode())) {
                                ToastUtil.showToastRes(R.string.network_error2);
                            } else if ("1000".equals(response.getCode())||"2107".equals(response.getCode())) {
                                iRefundpayresultView.setNowContentViewLayer(1);
                                iRefundpayresultView.setViewData(response);
                            } else {
                                iRefundpayresultView.getDependType().finish();
                                ToastUtil.showShortToast(response.getMsg());
                            }
                        }
                    });

        }
    }

    public void clickClose() {
        // Closes the host activity directly. No request state is touched.
        iRefundpayresultView.getDependType().finish();
    }

    public void onPageStart() {
        PageTrackManager.getInstance().trackPage(true, page_name, "");
    }

    public void onPageEnd() {
        // Sends a start track, then logs the activity's starttime and endtime, then sends the end
        // track, in that order.
        PageTrackManager.getInstance().trackPage(true, page_name, "");
        StatistFacade.logEvent(iRefundpayresultView.getDependType().starttime, iRefundpayresultView.getDependType().endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, "");
    }

}
