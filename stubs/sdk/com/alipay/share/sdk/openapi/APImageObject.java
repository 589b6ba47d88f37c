// Stand-in for the Alipay share SDK (not served by any registry): called members only; see README.
package com.alipay.share.sdk.openapi;

public class APImageObject implements APMediaMessage.IMediaObject {
    /** A local path or URL of the image. */
    public String imageUrl;

    public APImageObject() {
    }

    @Override
    public int type() {
        return TYPE_IMAGE;
    }
}
