/*
 * Exposes a CoordinatorLayout to React Native as JPCoordinatorLayout and wires scrolling by child
 * position. The child inserted at index 0 gets CoordinatorHeaderLayout's Behavior, and the one at
 * index 1 gets its ScrollViewBehavior. React Native is told that the layout measures and positions
 * its children itself.
 */
package com.pelvolin.rn.view.nestedScroll;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class JPCoordinatorLayoutManager extends ViewGroupManager<CoordinatorLayout>{

    @Override
    public String getName() {
        return "JPCoordinatorLayout";
    }

    @Override
    protected CoordinatorLayout createViewInstance(ThemedReactContext reactContext) {
        return new CoordinatorLayout(reactContext);
    }

    @Override
    public boolean needsCustomLayoutForChildren() {
        return true;
    }

    @Override
    public boolean needsCustomMeasureForChildren() {
        return true;
    }

    @Override
    public void addView(CoordinatorLayout parent, View child, int index) {
        super.addView(parent, child, index);
        // Behaviors are set only for inserts at index 0 or 1, so children added at any other index
        // get none. The casts rely on super.addView having given the child
        // CoordinatorLayout.LayoutParams.
        if(index == 0) {
            CoordinatorHeaderLayout.Behavior behavior = new CoordinatorHeaderLayout.Behavior();
            ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).setBehavior(behavior);
        } else if(index == 1) {
            CoordinatorHeaderLayout.ScrollViewBehavior behavior = new CoordinatorHeaderLayout.ScrollViewBehavior();
            ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).setBehavior(behavior);
        }
    }
}
