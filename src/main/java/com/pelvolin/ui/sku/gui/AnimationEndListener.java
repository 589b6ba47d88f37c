/*
 * Closes the given activity when the watched animation ends; the start and repeat callbacks do
 * nothing.
 */
package com.pelvolin.ui.sku.gui;

import android.view.animation.Animation;

/** The dialog of {@link SkuSelectorActivity} has slid out: the page closes. */
class AnimationEndListener implements Animation.AnimationListener {

    private final SkuSelectorActivity activity;

    AnimationEndListener(SkuSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The check keeps finish() from being called again on an activity that is already closing.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
