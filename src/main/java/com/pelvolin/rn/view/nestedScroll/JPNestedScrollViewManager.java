package com.pelvolin.rn.view.nestedScroll;

import android.view.View;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

public class JPNestedScrollViewManager extends ViewGroupManager<RNNestedScrollView>{

    @Override
    public String getName() {
        return "RNNestedScrollView";
    }

    @Override
    protected RNNestedScrollView createViewInstance(ThemedReactContext reactContext) {
        return new RNNestedScrollView(reactContext);
    }

    /**
     * This view lays out its own inner column, so React Native leaves child positions alone.
     */
    @Override
    public boolean needsCustomLayoutForChildren() {
        return true;
    }

    /**
     * Every child is appended to the inner vertical column. The index is ignored, so the order of
     * the add calls decides position.
     */
    @Override
    public void addView(RNNestedScrollView parent, View child, int index) {
        parent.addToLinearLayout(child);
    }

    /**
     * Pixels added to the scroll view's top threshold.
     */
    @ReactProp(name = "addExtraHeight")
    public void addExtraHeight(RNNestedScrollView slider, int height) {
        slider.addExtraHeight(height);
    }

}
