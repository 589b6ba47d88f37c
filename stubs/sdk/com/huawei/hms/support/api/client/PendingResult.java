// Stand-in for the Huawei HMS account SDK (not served by any registry): called members only; see README.
package com.huawei.hms.support.api.client;

import android.os.Handler;
import android.os.Looper;

/** A result that is handed to the callback set on it, on the main thread. */
public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
