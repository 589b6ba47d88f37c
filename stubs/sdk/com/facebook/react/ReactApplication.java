// Stand-in for React Native (its JS engine does not run here): called members only; see README.
package com.facebook.react;

/** An Application that holds the app's React Native host. */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
