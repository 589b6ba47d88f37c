// Stand-in for the WeChat open SDK (not served by any registry): called members only; see README.
package com.tencent.mm.opensdk.modelmsg;

/**
 * A mini program page: its original id (userName), its path, its build (0 release, 1 test,
 * 2 preview) and a web page for old WeChat versions.
 */
public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
    public String userName;
    public String path;
    public int miniprogramType;

    public WXMiniProgramObject() {
    }

    @Override
    public int type() {
        return TYPE_MINIPROGRAM;
    }
}
