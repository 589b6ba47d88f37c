// Stand-in for React Native (its JS engine does not run here): called members only; see README.
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
