// Stand-in for the Alipay share SDK (not served by any registry): called members only; see README.
package com.alipay.share.sdk.openapi;

/**
 * A message to share: title, description, thumbnail URL and one media object.
 */
public class APMediaMessage {

    /** The content of a message. */
    public interface IMediaObject {
        int TYPE_TEXT = 11;
        int TYPE_IMAGE = 14;
        int TYPE_WEBPAGE = 1001;

        int type();
    }

    public String title;
    public String description;
    public String thumbUrl;
    public IMediaObject mediaObject;

    public APMediaMessage() {
    }
}
