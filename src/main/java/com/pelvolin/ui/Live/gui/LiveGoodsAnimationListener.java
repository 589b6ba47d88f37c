/*
 * Closes the goods page once the list's slide-out animation completes: first it hides the list
 * view, then it finishes the activity.
 */
package com.pelvolin.ui.Live.gui;

import android.view.View;
import android.view.animation.Animation;

/** The list of {@link LiveGoodsActivity} has slid out: it is hidden and the page closes. */
class LiveGoodsAnimationListener implements Animation.AnimationListener {

    private final LiveGoodsActivity activity;

    LiveGoodsAnimationListener(LiveGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Looked up at each end; a layout without this id only skips the hiding.
        View data = activity.findViewById(com.pelvolin.ui.R.id.data_content);
        if (data != null) {
            data.setVisibility(View.GONE);
        }
        // Skips finish when the page is already closing.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
