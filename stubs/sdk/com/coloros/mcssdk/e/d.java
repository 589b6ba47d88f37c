// Stand-in for the Oppo push SDK (not served by any registry): called members only; see README.
package com.coloros.mcssdk.e;

/** A pass-through data message (shrunk name of the SDK's class); a() is its content. */
public class d {
    private final String content;

    public d(String content) {
        this.content = content;
    }

    public String a() {
        return content;
    }
}
