// Stand-in for the Alipay share SDK (not served by any registry): called members only; see README.
package com.alipay.share.sdk.openapi;

public class APWebPageObject implements APMediaMessage.IMediaObject {
    public String webpageUrl;

    public APWebPageObject() {
    }

    @Override
    public int type() {
        return TYPE_WEBPAGE;
    }
}
