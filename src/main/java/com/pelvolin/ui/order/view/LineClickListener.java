/*
 * Dismisses the owning filter view's popup when its top line is tapped.
 */
package com.pelvolin.ui.order.view;

import android.view.View;

class LineClickListener implements View.OnClickListener{
    final OrderFilterView filterView;

    LineClickListener(OrderFilterView view) {
        filterView = view;
    }

    @Override
    public void onClick(View v) {
        filterView.popupWin.dismiss();
    }
}
