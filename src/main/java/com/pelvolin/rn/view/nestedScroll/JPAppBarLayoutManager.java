/*
 * Registers CoordinatorHeaderLayout with React Native as the container JPAppBarLayout.
 */
package com.pelvolin.rn.view.nestedScroll;

import android.view.View;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class JPAppBarLayoutManager extends ViewGroupManager<CoordinatorHeaderLayout>{
    @Override
    public String getName() {
        return "JPAppBarLayout";
    }

    @Override
    protected CoordinatorHeaderLayout createViewInstance(ThemedReactContext reactContext) {
        return new CoordinatorHeaderLayout(reactContext);
    }

    @Override
    public void addView(CoordinatorHeaderLayout parent, View child, int index) {
        // This only delegates to the default insertion at the index React Native gives, with no
        // extra handling.
        super.addView(parent, child, index);
    }
}
