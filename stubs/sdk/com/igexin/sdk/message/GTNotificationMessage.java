// Stand-in for the Getui push SDK (not served by any registry): called members only; see README.
package com.igexin.sdk.message;

/** A notification shown or clicked. */
public class GTNotificationMessage extends GTPushMessage {
}
