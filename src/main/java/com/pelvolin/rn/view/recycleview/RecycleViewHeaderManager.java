/*
 * Registers RecycleViewHeader with React Native as "RecycleViewHeader"; each child React adds is
 * passed to the header's own addView at the index React gives.
 */
package com.pelvolin.rn.view.recycleview;

import android.view.View;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

/**
 * RecycleViewManager 的子视图
 */

public class RecycleViewHeaderManager extends ViewGroupManager<RecycleViewHeader> {

    @Override
    public String getName() {
        return "RecycleViewHeader";
    }

    @Override
    protected RecycleViewHeader createViewInstance(ThemedReactContext reactContext) {
        return new RecycleViewHeader(reactContext);
    }

    @Override
    public void addView(RecycleViewHeader parent, View child, int index) {
        parent.addView(child,index);
    }
}
