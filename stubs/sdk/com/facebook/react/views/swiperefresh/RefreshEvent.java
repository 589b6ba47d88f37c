// Stand-in for React Native (its JS engine does not run here): called members only; see README.
package com.facebook.react.views.swiperefresh;

import com.facebook.react.uimanager.events.Event;

/** The pull-to-refresh view's refresh event (the app's JPRefreshEvent is typed with it). */
public abstract class RefreshEvent extends Event<RefreshEvent> {

    protected RefreshEvent(int viewTag) {
        super(viewTag);
    }
}
