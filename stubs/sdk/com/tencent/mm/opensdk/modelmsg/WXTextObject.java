// Stand-in for the WeChat open SDK (not served by any registry): called members only; see README.
package com.tencent.mm.opensdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    public WXTextObject() {
    }

    @Override
    public int type() {
        return TYPE_TEXT;
    }
}
