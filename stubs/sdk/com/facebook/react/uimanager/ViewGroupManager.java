// Stand-in for React Native (its JS engine does not run here): called members only; see README.
package com.facebook.react.uimanager;

import android.view.View;
import android.view.ViewGroup;

/** A view manager of views that hold the JS children, placed through these methods. */
public abstract class ViewGroupManager<T extends ViewGroup> extends ViewManager<T, Object> {

    public void addView(T parent, View child, int index) {
        parent.addView(child, index);
    }

    public int getChildCount(T parent) {
        return parent.getChildCount();
    }

    public View getChildAt(T parent, int index) {
        return parent.getChildAt(index);
    }

    public void removeViewAt(T parent, int index) {
        parent.removeViewAt(index);
    }

    public void removeAllViews(T parent) {
        for (int i = getChildCount(parent) - 1; i >= 0; i--) {
            removeViewAt(parent, i);
        }
    }

    /** True when the view places its children itself rather than by the JS layout. */
    public boolean needsCustomLayoutForChildren() {
        return false;
    }

    /** True when the view measures its children itself. */
    public boolean needsCustomMeasureForChildren() {
        return false;
    }
}
