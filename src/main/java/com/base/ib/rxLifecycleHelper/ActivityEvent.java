package com.base.ib.rxLifecycleHelper;

/**
 * Lifecycle callbacks of an RxActivity or SimpleRxActivity, published in the order they happen.
 */
public enum ActivityEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY,
    RESTART
}
