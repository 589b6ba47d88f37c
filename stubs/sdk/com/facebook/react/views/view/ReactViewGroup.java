// Stand-in for React Native (its JS engine does not run here): called members only; see README.
package com.facebook.react.views.view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The plain JS view container. Its children are placed by the JS layout (not run here): it takes
 * the size its parent gives and leaves the children where they are.
 */
public class ReactViewGroup extends ViewGroup {

    public ReactViewGroup(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
