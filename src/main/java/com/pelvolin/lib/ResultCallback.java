package com.pelvolin.lib;

/**
 * The task callback (AsyncCallback) under the name its callers use.
 */
public interface ResultCallback<T> extends AsyncCallback<T> {
}
