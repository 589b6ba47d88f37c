/*
 * Registers ScrollViewItem with React Native under the same name, and addView calls the item's own
 * addView directly instead of the default manager path.
 */
package com.pelvolin.rn.view.nestedScroll;

import android.view.View;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class ScrollViewItemManager extends ViewGroupManager<ScrollViewItem>{

    @Override
    public String getName() {
        return "ScrollViewItem";
    }

    @Override
    protected ScrollViewItem createViewInstance(ThemedReactContext reactContext) {
        return new ScrollViewItem(reactContext);
    }

    /**
     * Inserts at the index React Native gives.
     */
    @Override
    public void addView(ScrollViewItem parent, View child, int index) {
        parent.addView(child, index);
    }
}
