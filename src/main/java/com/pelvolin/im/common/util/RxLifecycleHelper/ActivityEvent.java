/*
 * Lists activity lifecycle stages, from create through destroy, in callback order.
 */
package com.pelvolin.im.common.util.RxLifecycleHelper;

public enum ActivityEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
