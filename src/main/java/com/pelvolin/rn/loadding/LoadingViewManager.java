/*
 * Registers a React Native view group named JPLoadingLayout whose instances are inflated from a
 * layout resource.
 */
package com.pelvolin.rn.loadding;

import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.pelvolin.ui.R;

public class LoadingViewManager extends ViewGroupManager<RelativeLayout> {

    public static final String REACT_CLASS = "JPLoadingLayout";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected RelativeLayout createViewInstance(ThemedReactContext reactContext) {
        // The layout is inflated with no parent, and the cast throws unless the layout's root is a
        // RelativeLayout.
        return (RelativeLayout) View.inflate(reactContext, R.layout.base_layout_loading, null);
    }
}
