// Stand-in for the Huawei HMS account SDK (not served by any registry): called members only; see README.
package com.huawei.hms.support.api.client;

/** The result of a request, with its status. */
public abstract class Result {
    private final Status status;

    protected Result(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
