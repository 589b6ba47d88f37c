/*
 * Dialog button handler whose only effect is to dismiss the dialog; the click never uses the held
 * activity reference.
 */
package com.pelvolin.ui.orderpay.gui;

import android.content.DialogInterface;

import cn.jiajixin.nuwa.Hack;

class JPNewOrderConfirmActivity$15 implements DialogInterface.OnClickListener {
    final JPNewOrderConfirmActivity this$0;

    static {
        // Never runs; keeps a reference to Hack for the hotfix loader.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    JPNewOrderConfirmActivity$15(JPNewOrderConfirmActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No other state changes, so this button leaves the order page as it was.
        dialog.dismiss();
    }
}
