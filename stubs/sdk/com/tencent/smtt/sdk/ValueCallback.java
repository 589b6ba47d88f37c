// Stand-in for the Tencent X5 (TBS) web view SDK (not served by any registry): hands on to android.webkit; see README.
package com.tencent.smtt.sdk;

/** Receives a value later; it is the platform's own callback type, so it passes straight on. */
public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
