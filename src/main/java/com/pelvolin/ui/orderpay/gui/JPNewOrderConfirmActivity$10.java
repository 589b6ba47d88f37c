/*
 * Rx Action0 that cancels the activity's mCountDownTimer when it is invoked.
 */
package com.pelvolin.ui.orderpay.gui;

import cn.jiajixin.nuwa.Hack;

import rx.functions.Action0;

class JPNewOrderConfirmActivity$10 implements Action0 {
    final JPNewOrderConfirmActivity this$0;

    static {
        // Never runs; keeps a reference to Hack for the hotfix loader.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    JPNewOrderConfirmActivity$10(JPNewOrderConfirmActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void call() {
        // The timer may not exist yet, so it is checked for null before cancel(); with no timer
        // the call does nothing.
        if (this.this$0.mCountDownTimer != null) {
            this.this$0.mCountDownTimer.cancel();
        }
    }
}
