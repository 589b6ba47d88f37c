/*
 * Receives the string emitted by the pay-password lookup, marks the activity as going to pay, and
 * creates the order again with that string and the wallet amount.
 */
package com.pelvolin.ui.orderpay.gui;

import rx.functions.Action1;

class PayPasswordCallback implements Action1<String> {

    final OrderCreateResponseHandler owner;

    PayPasswordCallback(OrderCreateResponseHandler owner){
        this.owner = owner;
    }

    @Override
    public void call(String s) {
        owner.activity.isGoPay = true;
        owner.activity.creatOrder(s, owner.activity.jpPurseAmount);
    }

}
