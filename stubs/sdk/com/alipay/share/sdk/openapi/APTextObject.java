// Stand-in for the Alipay share SDK (not served by any registry): called members only; see README.
package com.alipay.share.sdk.openapi;

public class APTextObject implements APMediaMessage.IMediaObject {
    public String text;

    public APTextObject() {
    }

    @Override
    public int type() {
        return TYPE_TEXT;
    }
}
