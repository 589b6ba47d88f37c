// Stand-in for the Huawei HMS account SDK (not served by any registry): called members only; see README.
package com.huawei.hms.support.api.client;

/** A request's status code: 0 = success. */
public class Status {
    public static final Status SUCCESS = new Status(0);

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }
}
