// Stand-in for the JD Kepler SDK (not served by any registry): called members only; see README.
package com.kepler.jd.sdk.exception;

/** Thrown for a category id JD doesn't have. */
public class KeplerNoThisCategoryException extends Exception {
    public KeplerNoThisCategoryException(String message) {
        super(message);
    }
}
