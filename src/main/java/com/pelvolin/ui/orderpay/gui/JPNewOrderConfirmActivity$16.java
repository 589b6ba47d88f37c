/*
 * Dialog button handler that deletes a captured goods list using a type chosen by the caller, then
 * shows the outcome through $16$1. from_type is captured as an int and turned into the string that
 * deleteGoods takes.
 */
package com.pelvolin.ui.orderpay.gui;

import android.content.DialogInterface;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.shoppingcart.manager.ShoppingCartManager;

import java.util.ArrayList;

class JPNewOrderConfirmActivity$16 implements DialogInterface.OnClickListener {
    final JPNewOrderConfirmActivity this$0;
    final ArrayList val$list;
    final int val$from_type;
    final String val$delParams;

    static {
        // Never runs; keeps a reference to Hack for the hotfix loader.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    JPNewOrderConfirmActivity$16(JPNewOrderConfirmActivity activity, ArrayList arrayList, int fromType, String delParams) {
        this.this$0 = activity;
        this.val$list = arrayList;
        this.val$from_type = fromType;
        this.val$delParams = delParams;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Concatenating with "" gives the decimal text, so from_type 2 becomes "2", where $12 and
        // $14 always send "1".
        ShoppingCartManager.getInstance().deleteGoods(ShoppingCartManager.getInstance().getGoodsParams(this.val$list), "" + this.val$from_type, this.val$delParams).b(new JPNewOrderConfirmActivity$16$1(this));
    }
}
