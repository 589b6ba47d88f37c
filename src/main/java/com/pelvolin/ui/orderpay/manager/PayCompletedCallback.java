/*
 * Turns an Alipay result into CANCEL, SUCCESS or FAIL, opens the matching result page and then
 * closes the paying activity.
 */
package com.pelvolin.ui.orderpay.manager;

import android.app.Activity;

import com.pelvolin.ui.orderpay.bean.zfb.Result;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.SellApiPrefs;

import rx.functions.Action1;

public class PayCompletedCallback implements Action1<Result> {
    String order_no;
    String pay_no;

    Activity activity;

    public PayCompletedCallback(Activity activity, String order_no, String pay_no) {
        this.activity = activity;
        this.order_no = order_no;
        this.pay_no = pay_no;
    }

    @Override
    public void call(Result result) {
        // A null result only shows a toast and leaves the activity open.
        if (result == null) {
            JPUtils.getInstance().showShort("支付宝支付失败，请重新支付！");
        } else {
            String payCode = result.getResultStatus();
            String payStatus;
            // "6001" maps to CANCEL; "9000" counts as SUCCESS only when parseResult also returns
            // true, and every other status is FAIL.
            if ("6001".equals(payCode)) {
                payStatus = "CANCEL";
            } else if ("9000".equals(payCode) && result.parseResult()) {
                payStatus = "SUCCESS";
            } else {
                payStatus = "FAIL";
            }

            // The saved refund-pay flag chooses the refund result page, which receives the stored
            // boid instead of order_no.
            if (SellApiPrefs.getInstance(activity).getIsRefundPay()) {
                RefundpayResultPresenter.startRefundpayResultmAct(activity, pay_no, SellApiPrefs.getInstance(activity).getBoid(), payStatus);
            } else {
                PayResultPresenter.startJPPayResultActivity(activity, pay_no, order_no, payStatus);
            }
            activity.finish();

        }
    }
}
