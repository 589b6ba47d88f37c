package com.pelvolin.ui.shoppingcart.gui;

import android.view.View;

/**
 * Once laid out, a row of "you may like" goods notes its top, which the exposure check compares
 * with the visible area.
 */
class LikeGoodsRunnable implements Runnable {

    final JPNewShoppingBagActivity activity;
    final int[] rowTops;
    final int row;
    final View rowView;

    LikeGoodsRunnable(JPNewShoppingBagActivity activity, int[] rowTops, int row, View rowView) {
        this.activity = activity;
        this.rowTops = rowTops;
        this.row = row;
        this.rowView = rowView;
    }

    @Override
    public void run() {
        if (rowView != null) {
            rowTops[row] = rowView.getTop();
        }
    }
}
