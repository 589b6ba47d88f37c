// Stand-in for the Xiaomi account OAuth SDK (not served by any registry): called members only; see README.
package com.xiaomi.account.openauth;

/** Thrown when the account service refuses a request. */
public class XMAuthericationException extends Exception {
    public XMAuthericationException(String message) {
        super(message);
    }
}
