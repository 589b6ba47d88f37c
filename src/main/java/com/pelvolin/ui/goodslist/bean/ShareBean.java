/*
 * Holds four share strings read from JSON, exposed through plain getters and setters that do no
 * checking.
 */
package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ShareBean implements Serializable {

    private String share_url;
    private String share_image;
    private String share_content;
    private String share_text;

    /**
     * With a null object all four fields stay null. Otherwise optString turns a missing key into
     * an empty string, so readers may meet both null and empty values depending on how the object
     * was built.
     */
    public ShareBean(JSONObject js) {
        if (js != null) {
            share_url = js.optString("share_url");
            share_image = js.optString("share_image");
            share_content = js.optString("share_content");
            share_text = js.optString("share_text");
        }

    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_image() {
        return share_image;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public String getShare_text() {
        return share_text;
    }

    public void setShare_text(String share_text) {
        this.share_text = share_text;
    }
}
