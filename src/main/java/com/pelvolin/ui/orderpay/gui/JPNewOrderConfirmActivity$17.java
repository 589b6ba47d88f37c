/*
 * Dialog button handler that reloads the order preview and then posts false under the Boolean key
 * on the cart manager's bus.
 */
package com.pelvolin.ui.orderpay.gui;

import android.content.DialogInterface;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.shoppingcart.manager.ShoppingCartManager;

class JPNewOrderConfirmActivity$17 implements DialogInterface.OnClickListener {
    final JPNewOrderConfirmActivity this$0;

    static {
        // Never runs; keeps a reference to Hack for the hotfix loader.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    JPNewOrderConfirmActivity$17(JPNewOrderConfirmActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // isShowProgress and deliverInfo are read from the activity at click time, not captured
        // when the dialog was built.
        this.this$0.getOrderPreviewData(this.this$0.isShowProgress, this.this$0.deliverInfo);
        ShoppingCartManager.getInstance().getBus().post(Boolean.class, Boolean.valueOf(false));
    }
}
