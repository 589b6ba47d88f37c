// Stand-in for the Oppo push SDK (not served by any registry): called members only; see README.
package com.coloros.mcssdk.e;

/** An app message (shrunk name of the SDK's class); a() is its content. */
public class a_2 {
    private final String content;

    public a_2(String content) {
        this.content = content;
    }

    public String a() {
        return content;
    }
}
