// Stand-in for the AMap (Gaode) location SDK (not served by any registry): called members only; see README.
package com.amap.api.location.core;

/** The error of a location request: 0 = none. */
public class AMapLocException extends Exception {
    private final int errorCode;

    public AMapLocException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
