// Stand-in for React Native (its JS engine does not run here): called members only; see README.
package com.facebook.react.bridge;

/** A JS function handed to a native method; a native method invokes it once. */
public interface Callback {
    void invoke(Object... args);
}
