/*
 * Lists fragment lifecycle stages, from attach through detach, in callback order.
 */
package com.base.ib.rxLifecycleHelper;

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
