// Stand-in for React Native (its JS engine does not run here): called members only; see README.
package com.facebook.react.bridge;

/** Makes the bridge's writable maps and arrays. */
public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

}
