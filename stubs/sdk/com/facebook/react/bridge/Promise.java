// Stand-in for React Native (its JS engine does not run here): called members only; see README.
package com.facebook.react.bridge;

import android.support.annotation.Nullable;

/** A JS promise handed to a native method; the method settles it once. */
public interface Promise {
    void resolve(@Nullable Object value);

    void reject(Throwable throwable);
}
