/*
 * Timer callback scheduled by setTipView: when the three-second timer fires, it fades out the
 * activity's tip text inside mContentLayout; the emitted Long value is ignored.
 */
package com.pelvolin.ui.coupon.gui;

import android.view.View;

import com.transitionseverywhere.TransitionManager;

import rx.functions.Action1;

class TipsHideAction implements Action1<Long> {
    final PtUseCouponActivity activity;

    TipsHideAction(PtUseCouponActivity ptUseCouponActivity) {
        this.activity = ptUseCouponActivity;
    }

    @Override
    public void call(Long aLong) {
        TransitionManager.beginDelayedTransition(activity.mContentLayout);
        activity.tipsTextView.setVisibility(View.GONE);
    }
}
