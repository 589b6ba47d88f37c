/*
 * Turns each tick from the cart countdown timer into the label of the confirm activity's pay
 * button. State 0 shows the remaining time. State 1 resets the label, calls
 * ControllerUtil.startMainActivity(1) and finishes the activity. State -1 only resets the label,
 * and any other state does nothing.
 */
package com.pelvolin.ui.orderpay.gui;

import com.pelvolin.ui.shoppingcart.countdown.CartCountDownTimer;
import com.pelvolin.util.ControllerUtil;

import rx.functions.Action1;

class CartCountDownCallback implements Action1<CartCountDownTimer.TickInfo> {

    final JPNewOrderConfirmActivity activity;

    CartCountDownCallback(JPNewOrderConfirmActivity instance){
        activity = instance;
    }

    @Override
    public void call(CartCountDownTimer.TickInfo info) {
        switch (info.state) {
            case 0:     // 倒计时中

                // 300000 ms is five minutes, and at or below it the label adds tenths. For
                // example, minutes 4, seconds 59 and tenths 3 give 去付款(4:59.3); above five minutes
                // only minutes:seconds is shown.
                if (info.remainingMillis <= 300000L) {
                    activity.mGoPayBtn.setText("去付款(" + info.minutes + ":" + info.seconds + "." + info.tenths + ")");
                } else {// 大于5分钟
                    activity.mGoPayBtn.setText("去付款(" + info.minutes + ":" + info.seconds + ")");
                }
                break;
            case 1:
                activity.mGoPayBtn.setText("去付款");
                ControllerUtil.startMainActivity(1);
                activity.finish();

                break;
            case -1:
                activity.mGoPayBtn.setText("去付款");
                break;
        }
    }

}
