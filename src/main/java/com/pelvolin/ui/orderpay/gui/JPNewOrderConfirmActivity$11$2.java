/*
 * Receives the password from PayPassWordManager's getPasswordInfo and creates the order with it,
 * paying the purse amount that $11 captured.
 */
package com.pelvolin.ui.orderpay.gui;

import cn.jiajixin.nuwa.Hack;

import rx.functions.Action1;

class JPNewOrderConfirmActivity$11$2 implements Action1<String> {
    final JPNewOrderConfirmActivity$11 this$1;

    static {
        // Never runs; keeps a reference to Hack for the hotfix loader.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    JPNewOrderConfirmActivity$11$2(JPNewOrderConfirmActivity$11 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void call(String password) {
        // val$jpPurseAmount is non-empty here, because $11 takes this path only when the amount is
        // set and the purse is open.
        this.this$1.this$0.creatOrder(password, this.this$1.val$jpPurseAmount);
    }
}
