// Stand-in for the WeChat open SDK (not served by any registry): called members only; see README.
package com.tencent.mm.opensdk.modelmsg;

/**
 * A message to share: title, description, thumbnail and one media object.
 */
public class WXMediaMessage {

    /** The content of a message. */
    public interface IMediaObject {
        int TYPE_UNKNOWN = 0;
        int TYPE_TEXT = 1;
        int TYPE_IMAGE = 2;
        int TYPE_URL = 5;
        int TYPE_MINIPROGRAM = 36;

        /** One of the TYPE_ values. */
        int type();
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** The media object's type, e.g. 36 for a mini program, or TYPE_UNKNOWN without one. */
    public int getType() {
        return mediaObject == null ? IMediaObject.TYPE_UNKNOWN : mediaObject.type();
    }
}
