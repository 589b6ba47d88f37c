/*
 * Confirm-button handler that passes the adapter's chosen coupon codes to the presenter, using the
 * group-buy entry point when isPTCoupon is true and the ordinary one otherwise.
 */
package com.pelvolin.ui.coupon.gui;

import android.view.View;

class OkButtonClickListener implements View.OnClickListener {
    final PtUseCouponActivity activity;

    OkButtonClickListener(PtUseCouponActivity ptUseCouponActivity) {
        this.activity = ptUseCouponActivity;
    }

    @Override
    public void onClick(View v) {
        // initView registers this listener before onCreate builds the adapter, so with no adapter
        // yet the click does nothing.
        if (activity.mCanUseCouponAdapter != null) {
            if (activity.mCanUseActivityPresenter.isPTCoupon()) {
                activity.mCanUseActivityPresenter.clickPTChoiceCoupon(activity.mCanUseCouponAdapter.getChoiceCouponCodes());
            } else {
                activity.mCanUseActivityPresenter.clickChoiceCoupon(activity.mCanUseCouponAdapter.getChoiceCouponCodes());
            }
        }
    }
}
