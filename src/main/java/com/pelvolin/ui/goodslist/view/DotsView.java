/*
 * Draws a horizontal row of page-indicator dots, one ImageView per page sharing one drawable,
 * where the enabled dot marks the current page. setDots rebuilds the row and enables the first
 * dot. setCurrentDot moves the enabled state, wrapping the index by the dot count so a looping
 * pager position can be passed directly. The create factory returns a panel laid out centred at
 * the bottom of a RelativeLayout.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.util.DisplayUtils;

public class DotsView extends LinearLayout {
    private ImageView[] dots;
    private int dotMargin;
    private boolean dotsEnabled;
    private int dotSize;
    private int currentIndex;

    public DotsView(Context context) {
        super(context);
        init();
    }

    public DotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.setOrientation(LinearLayout.HORIZONTAL);
        // Dots default to 6dp squares with a gap equal to their size; the margin and enabled flag
        // take effect only at the next setDots.
        this.dotSize = DisplayUtils.dpToPx(6.0F);
        this.dotMargin = dotSize;
        this.dotsEnabled = true;
        currentIndex = 0;
    }

    public void setDotMargin(int margin) {
        this.dotMargin = margin;
    }

    public void setDotsEnabled(boolean enabled) {
        this.dotsEnabled = enabled;
    }

    public void setDots(int dotCount) {
        this.removeAllViews();
        currentIndex = 0;
        // A single page or disabled dots shows nothing and leaves dots null, which turns
        // setCurrentDot into a no-op.
        if (dotCount <= 1 || !dotsEnabled) {
            dots = null;
            return;
        }
        dots = new ImageView[dotCount];
        for (int i = 0; i < dotCount; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            ImageView dot = new ImageView(getContext());
            // Only a right-hand gap is set, so the last dot has none and the row is count*size
            // plus (count-1) margins wide.
            if (i != dotCount - 1) {
                params.setMargins(0, 0, dotMargin, 0);
            }
            dot.setImageResource(R.drawable.jp_dots);
            dot.setEnabled(false);
            this.addView(dot, params);
            dots[i] = dot;
        }
        dots[currentIndex].setEnabled(true);
    }

    public void setCurrentDot(int index) {
        if (!dotsEnabled || dots == null || dots.length <= 1) {
            return;
        }
        dots[currentIndex].setEnabled(false);
        // E.g. with 4 dots, index 9 enables dot 1.
        currentIndex = index % dots.length;
        dots[currentIndex].setEnabled(true);
    }

    public static DotsView create(Context context, int paddingBottom) {
        DotsView panel = new DotsView(context);
        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        panelParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        panelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        panel.setLayoutParams(panelParams);
        // Bottom padding lifts the dots above the parent's bottom edge.
        panel.setPadding(0, 0, 0, paddingBottom);
        return panel;
    }
}
