// Stand-in for the AndroidEventBus library (org.simple.eventbus, not served by any registry): a small working event bus; see README.
package org.simple.eventbus;

/**
 * The thread a subscriber method is called on.
 */
public enum ThreadMode {
    /** The main (UI) thread. */
    MAIN,
    /** The thread that posted the event, before post returns. */
    POST,
    /** A background thread. */
    ASYNC
}
