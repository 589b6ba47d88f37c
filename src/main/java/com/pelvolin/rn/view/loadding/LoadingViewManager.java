/*
 * Exposes a loading layout to React Native as the native component JPLoadingLayout, with no props.
 * Each instance is a fresh inflation of base_layout_loading, and the cast relies on that layout's
 * root being a RelativeLayout.
 */
package com.pelvolin.rn.view.loadding;

import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.pelvolin.ui.R;

public class LoadingViewManager extends ViewGroupManager<RelativeLayout>{

    public static final String REACT_CLASS = "JPLoadingLayout";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected RelativeLayout createViewInstance(ThemedReactContext reactContext) {
        return (RelativeLayout) View.inflate(reactContext, R.layout.base_layout_loading, null);
    }
}
