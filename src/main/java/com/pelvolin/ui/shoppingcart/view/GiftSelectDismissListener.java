/*
 * Animator listener for the gift choice's slide-out: it sets the layout GONE once the animation
 * ends.
 */
package com.pelvolin.ui.shoppingcart.view;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Hides the gift choice once it has slid out.
 */
class GiftSelectDismissListener extends AnimatorListenerAdapter {

    final GiftSelectLayout layout;

    GiftSelectDismissListener(GiftSelectLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.setVisibility(android.view.View.GONE);
    }

    /**
     * Cancelling hides it too, so an interrupted slide-out still leaves the gift choice hidden.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        layout.setVisibility(android.view.View.GONE);
    }
}
