package com.pelvolin.lib;

/**
 * The task callback (AsyncCallback) under the name its callers use. Callers hand it on where an
 * AlipayResultCallback is asked for, so it is one.
 */
public interface Callback<T> extends AlipayResultCallback<T> {
}
