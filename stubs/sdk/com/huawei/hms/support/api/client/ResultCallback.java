// Stand-in for the Huawei HMS account SDK (not served by any registry): called members only; see README.
package com.huawei.hms.support.api.client;

/** Told the result of a request. */
public interface ResultCallback<R> {
    void onResult(R result);
}
