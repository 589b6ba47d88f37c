// Stand-in for React Native (its JS engine does not run here): called members only; see README.
package com.facebook.react.bridge;

/** Marks an interface whose calls go to the JS side (see ReactContext.getJSModule). */
public interface JavaScriptModule {
}
