/*
 * Dialog button handler that only dismisses the dialog and leaves the activity's state untouched,
 * the same effect as $15.
 */
package com.pelvolin.ui.orderpay.gui;

import android.content.DialogInterface;

import cn.jiajixin.nuwa.Hack;

class JPNewOrderConfirmActivity$2 implements DialogInterface.OnClickListener {
    final JPNewOrderConfirmActivity this$0;

    static {
        // Never runs; keeps a reference to Hack for the hotfix loader.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    JPNewOrderConfirmActivity$2(JPNewOrderConfirmActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
