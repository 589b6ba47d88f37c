/*
 * Click handler that opens the delivery address screen through
 * JPMallDeliverAddressActivity.startDeliverAddressAct, passing the activity and its current
 * deliverInfo.
 */
package com.pelvolin.ui.orderpay.gui;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.address.gui.JPMallDeliverAddressActivity;

class JPNewOrderConfirmActivity$18 implements View.OnClickListener {
    final JPNewOrderConfirmActivity this$0;

    static {
        // Never runs; keeps a reference to Hack for the hotfix loader.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    JPNewOrderConfirmActivity$18(JPNewOrderConfirmActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View view) {
        // deliverInfo is read when the click happens, so if it is null, null is passed on.
        JPMallDeliverAddressActivity.startDeliverAddressAct(this.this$0, 0, true, this.this$0.deliverInfo, 0, -1);
    }
}
