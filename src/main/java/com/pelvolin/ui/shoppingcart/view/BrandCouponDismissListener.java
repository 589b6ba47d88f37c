/*
 * Animator listener for the brand coupon sheet's slide-out: it sets the sheet GONE once the
 * animation ends.
 */
package com.pelvolin.ui.shoppingcart.view;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Hides the brand coupon sheet once it has slid out.
 */
class BrandCouponDismissListener extends AnimatorListenerAdapter {

    final GetBrandCouponLayout layout;

    BrandCouponDismissListener(GetBrandCouponLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.setVisibility(android.view.View.GONE);
    }

    /**
     * Cancelling hides the sheet too, so an interrupted slide-out still leaves it hidden.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        layout.setVisibility(android.view.View.GONE);
    }
}
