// Stand-in for React Native (its JS engine does not run here): called members only; see README.
package com.facebook.react.bridge;

/** The kinds of value a bridge map or array holds. */
public enum ReadableType {
    Null,
    Boolean,
    Number,
    String,
    Map,
    Array
}
