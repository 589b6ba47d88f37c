package com.base.ib.rxLifecycleHelper;

/**
 * Lifecycle callbacks of an RxFragment, published in the order they happen.
 */
public enum FragmentEvent {
    ATTACH,
    CREATE,
    CREATE_VIEW,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY_VIEW,
    DESTROY,
    DETACH
}
