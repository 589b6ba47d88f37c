// Stand-in for React Native (its JS engine does not run here): called members only; see README.
package com.facebook.react.uimanager;

/** Chooses the UI implementation of an instance; here there is one. */
public class UIImplementationProvider {

    public UIImplementationProvider() {
    }
}
