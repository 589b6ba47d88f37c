// Stand-in for the Weibo SDK (not served by any registry): called members only; see README.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;

    public TextObject() {
    }
}
