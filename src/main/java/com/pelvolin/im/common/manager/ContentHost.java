package com.pelvolin.im.common.manager;

import android.view.View;

import com.base.http.ContentLayout2;

/**
 * A layout that shows one of its states at a time (0 loading, 1 content, 2 empty, 3 server
 * error, 4 network error, 5 no network), as the module's screens and the shared response
 * callbacks drive it. The shared callbacks' names (showLayer, hideLayer, getLayerView) map to the
 * module's own (showView, hideView, getViewForState).
 */
public interface ContentHost extends ContentLayout2 {

    /** Brings the state's view to the front without hiding the others. */
    void showView(int state);

    void hideView(int state);

    /** Shows the state's view alone. */
    @Override
    void setViewLayer(int state);

    View getViewForState(int state);

    @Override
    default void showLayer(int state) {
        showView(state);
    }

    @Override
    default void hideLayer(int state) {
        hideView(state);
    }

    @Override
    default View getLayerView(int state) {
        return getViewForState(state);
    }

    /** The chat's load state: 0 while the session loads (the loading view), 1 once it is open. */
    default void setLoadState(int state) {
        setViewLayer(state);
    }

    /** Ends a pull to refresh: 0 takes the loading view away again. */
    default void setRefreshState(int state) {
        if (state == 0) {
            hideView(0);
        }
    }
}
