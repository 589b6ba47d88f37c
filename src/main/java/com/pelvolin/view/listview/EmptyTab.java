/*
 * Blank view that stores its measured height on each layout and shifts itself vertically, either
 * to a given offset or upward by its full height.
 */
package com.pelvolin.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class EmptyTab extends View {
    private int headerOffset;

    public EmptyTab(Context context) {
        super(context);
    }

    public EmptyTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Captured here so hideTab knows the height; before the first layout it is 0, so hideTab
        // moves nothing.
        headerOffset = getMeasuredHeight();
    }

    public void translateTabY(int y) {
        ViewHelper.setTranslationY(this, y);
    }

    public void hideTab() {
        ViewHelper.setTranslationY(this, -headerOffset);
    }
}
