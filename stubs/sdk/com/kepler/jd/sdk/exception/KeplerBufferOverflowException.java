// Stand-in for the JD Kepler SDK (not served by any registry): called members only; see README.
package com.kepler.jd.sdk.exception;

/** Thrown when a page's parameters are too long to send. */
public class KeplerBufferOverflowException extends Exception {
    public KeplerBufferOverflowException(String message) {
        super(message);
    }
}
