/*
 * Dialog button handler that closes the dialog and then starts the activity's address flow through
 * openAddress.
 */
package com.pelvolin.ui.orderpay.gui;

import android.content.DialogInterface;

import cn.jiajixin.nuwa.Hack;

class JPNewOrderConfirmActivity$13 implements DialogInterface.OnClickListener {
    final JPNewOrderConfirmActivity this$0;

    static {
        // Never runs; keeps a reference to Hack for the hotfix loader.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    JPNewOrderConfirmActivity$13(JPNewOrderConfirmActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing first keeps this dialog from staying on screen over whatever openAddress
        // shows.
        dialog.dismiss();
        this.this$0.openAddress();
    }
}
