package com.base.http;

import com.pelvolin.lib.Callback;
import com.pelvolin.lib.RequestCallback;
import com.pelvolin.lib.ResultCallback;
import com.pelvolin.lib.TaskCallback;

/**
 * Receives the result of a task on the main thread. The result may be null. It is the task
 * callback of com.pelvolin.lib (AsyncCallback) under the name most callers use, and can be handed
 * on wherever one of the other names is asked for.
 */
public interface ResultCallback2<T> extends Callback<T>, ResultCallback<T>, RequestCallback<T>, TaskCallback<T> {
    void call(T result);
}
