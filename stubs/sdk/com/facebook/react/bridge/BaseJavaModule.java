// Stand-in for React Native (its JS engine does not run here): called members only; see README.
package com.facebook.react.bridge;

import android.support.annotation.Nullable;

import java.util.Map;

/** Base of native modules and view managers: constants that JS reads at start. */
public abstract class BaseJavaModule implements NativeModule {

    public @Nullable Map<String, Object> getConstants() {
        return null;
    }
}
