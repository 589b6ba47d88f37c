/*
 * Exposes RecycleViewHeader to React Native under that name; addView puts each child straight into
 * the header at the index React gives.
 */
package com.pelvolin.rn.recycleview;

import android.view.View;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class RecycleViewHeaderManager extends ViewGroupManager<RecycleViewHeader> {

    @Override
    public String getName() {
        return "RecycleViewHeader";
    }

    @Override
    protected RecycleViewHeader createViewInstance(ThemedReactContext context) {
        return new RecycleViewHeader(context);
    }

    @Override
    public void addView(RecycleViewHeader parent, View child, int index) {
        parent.addView(child,index);
    }
}
