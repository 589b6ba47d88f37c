// Stand-in for React Native (its JS engine does not run here): called members only; see README.
package com.facebook.react.uimanager.events;

import android.os.SystemClock;

/** A view event for JS: the view's tag, a name, and what dispatch() sends. */
public abstract class Event<T extends Event> {

    private final int mViewTag;
    private final long mTimestampMs;

    protected Event(int viewTag) {
        mViewTag = viewTag;
        mTimestampMs = SystemClock.uptimeMillis();
    }

    public final int getViewTag() {
        return mViewTag;
    }

    public final long getTimestampMs() {
        return mTimestampMs;
    }

    /** Whether a later event of the same name and view may replace this one before JS reads it. */
    public boolean canCoalesce() {
        return true;
    }

    public abstract String getEventName();

    public abstract void dispatch(RCTEventEmitter rctEventEmitter);
}
