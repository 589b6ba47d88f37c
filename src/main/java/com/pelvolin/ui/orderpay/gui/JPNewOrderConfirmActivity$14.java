/*
 * Dialog button handler that removes a captured goods list from the cart. On click, the list
 * becomes request parameters through getGoodsParams, deleteGoods is called with type "1" and the
 * captured delParams, and $14$1 handles the result.
 */
package com.pelvolin.ui.orderpay.gui;

import android.content.DialogInterface;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.shoppingcart.manager.ShoppingCartManager;

import java.util.List;

class JPNewOrderConfirmActivity$14 implements DialogInterface.OnClickListener {
    final JPNewOrderConfirmActivity this$0;
    /**
     * The list and delParams are fixed when the listener is created, so the click uses them rather
     * than any newer activity state.
     */
    final List val$goodsList;
    final String val$delParams;

    static {
        // Never runs; keeps a reference to Hack for the hotfix loader.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    JPNewOrderConfirmActivity$14(JPNewOrderConfirmActivity activity, List list, String delParams) {
        this.this$0 = activity;
        this.val$goodsList = list;
        this.val$delParams = delParams;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ShoppingCartManager.getInstance().deleteGoods(ShoppingCartManager.getInstance().getGoodsParams(this.val$goodsList), "1", this.val$delParams).b(new JPNewOrderConfirmActivity$14$1(this));
    }
}
