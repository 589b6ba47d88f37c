/*
 * Click handler for the activation button inside the list's empty view: it calls show on the
 * activity's activation overlay with the root view R.id.main and the activity's presenter, then
 * reports a statistics event.
 */
package com.pelvolin.ui.coupon.gui;

import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.ui.R;
import com.pelvolin.ui.statist.StatisticAgent;

class EmptyActivationClickListener implements View.OnClickListener {
    final PtUseCouponActivity activity;

    EmptyActivationClickListener(PtUseCouponActivity ptUseCouponActivity) {
        this.activity = ptUseCouponActivity;
    }

    @Override
    public void onClick(View v) {
        activity.mActivationCouponLayout.show((ViewGroup) activity.findViewById(R.id.main), activity.mCanUseActivityPresenter);
        StatisticAgent.onEvent("click_usecoupon_act", "");
    }
}
