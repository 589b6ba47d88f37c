// Stand-in for React Native (its JS engine does not run here): called members only; see README.
package com.facebook.react.bridge;

/** A native module: JS reaches it under getName(). */
public interface NativeModule {
    String getName();
}
