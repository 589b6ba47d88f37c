/*
 * Registers RNNestedScrollView with React Native and routes child counting, lookup and removal
 * through the scroll view's inner column. React Native therefore sees the column's children rather
 * than the scroll view's single direct child. The addExtraHeight prop raises the screen-Y
 * threshold the view uses to split nested scrolling between itself and its inner scrolling child.
 */
package com.pelvolin.rn.view.nestedScroll;

import android.view.View;
import android.view.ViewGroup;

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
     * React Native skips laying out these children. The scroll view does it itself, re-measuring
     * after each layout request.
     */
    @Override
    public boolean needsCustomLayoutForChildren() {
        return true;
    }

    /**
     * Every child goes into the inner vertical column, the scroll view's only child, at the index
     * React Native gives; counting, finding and removing children act on that column too.
     */
    @Override
    public void addView(RNNestedScrollView parent, View child, int index) {
        parent.addToLinearLayout(child, index);
    }

    @Override
    public int getChildCount(RNNestedScrollView parent) {
        return ((ViewGroup) parent.getChildAt(0)).getChildCount();
    }

    @Override
    public View getChildAt(RNNestedScrollView parent, int index) {
        return ((ViewGroup) parent.getChildAt(0)).getChildAt(index);
    }

    @Override
    public void removeViewAt(RNNestedScrollView parent, int index) {
        ((ViewGroup) parent.getChildAt(0)).removeViewAt(index);
    }

    @ReactProp(name = "addExtraHeight")
    public void addExtraHeight(RNNestedScrollView slider, int height) {
        slider.addExtraHeight(height);
    }

}
