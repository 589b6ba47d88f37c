/*
 * Dismisses the owning filter view's popup when its background view is tapped.
 */
package com.pelvolin.ui.order.view;

import android.view.View;

class BgClickListener implements View.OnClickListener{
    final OrderFilterView filterView;

    BgClickListener(OrderFilterView view) {
        filterView = view;
    }

    @Override
    public void onClick(View v) {
        filterView.popupWin.dismiss();
    }
}
