// Stand-in for React Native (its JS engine does not run here): called members only; see README.
package com.facebook.react.common;

/** Where the host of an instance is in its life. */
public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED
}
