// Stand-in for React Native (its JS engine does not run here): called members only; see README.
package com.facebook.react.uimanager;

import android.view.View;

/** A view manager of views without JS children. */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T, Object> {
}
