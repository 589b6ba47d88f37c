/*
 * Click handler for the activation button in the list header; it does exactly what the empty-view
 * handler does, showing the activation overlay inside R.id.main with the presenter and sending the
 * same event name.
 */
package com.pelvolin.ui.coupon.gui;

import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.ui.R;
import com.pelvolin.ui.statist.StatisticAgent;

class HeaderActivationClickListener implements View.OnClickListener {
    final PtUseCouponActivity activity;

    HeaderActivationClickListener(PtUseCouponActivity ptUseCouponActivity) {
        this.activity = ptUseCouponActivity;
    }

    @Override
    public void onClick(View v) {
        activity.mActivationCouponLayout.show((ViewGroup) activity.findViewById(R.id.main), activity.mCanUseActivityPresenter);
        StatisticAgent.onEvent("click_usecoupon_act", "");
    }
}
