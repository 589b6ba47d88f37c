// Stand-in for the JD Kepler SDK (not served by any registry): called members only; see README.
package com.kepler.jd.a;

/**
 * Told how a JD sign-in ended (shrunk name of the SDK's class): authSuccess with the token, or
 * authFailed with a code (2 = cancelled, -3001 = SDK init failed, -3002 = SDK init not done).
 */
public interface c {
    void authSuccess(Object token);

    void authFailed(int failCode);
}
