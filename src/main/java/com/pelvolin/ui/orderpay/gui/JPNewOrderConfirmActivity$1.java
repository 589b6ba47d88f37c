/*
 * Dialog button handler that posts the value 1 under the Integer key on the shopping-cart
 * manager's bus, then finishes the activity it holds.
 */
package com.pelvolin.ui.orderpay.gui;

import android.content.DialogInterface;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.shoppingcart.manager.ShoppingCartManager;

class JPNewOrderConfirmActivity$1 implements DialogInterface.OnClickListener {
    /**
     * Activity whose finish() ends the click.
     */
    final JPNewOrderConfirmActivity this$0;

    static {
        // Never runs; keeps a reference to Hack for the hotfix loader.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    JPNewOrderConfirmActivity$1(JPNewOrderConfirmActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ShoppingCartManager.getInstance().getBus().post(Integer.class, 1);
        this.this$0.finish();
    }
}
