// Stand-in for React Native (its JS engine does not run here): called members only; see README.
package com.facebook.react.modules.core;

/** The host's back behaviour, used when JS does not handle the back button. */
public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
