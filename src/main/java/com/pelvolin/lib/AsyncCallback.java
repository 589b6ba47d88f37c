package com.pelvolin.lib;

/**
 * Receives the result of an asynchronous task (MyAsyncTask) on the main thread; the result may be
 * null. The app's callback types (Callback, ResultCallback, RequestCallback, TaskCallback,
 * AlipayResultCallback and com.base.http.ResultCallback2) are all this one call under the names
 * their callers use.
 */
public interface AsyncCallback<T> {
    void call(T result);
}
