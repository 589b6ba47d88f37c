/*
 * Maps the share_* keys of a brand JSON object to four camel-case fields. Each field defaults to
 * an empty string, also when the object is null or a key is missing.
 */
package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Share texts of a brand page.
 */
public class BrandBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String shareTitle = "";
    private String shareContent = "";
    private String shareImage = "";
    private String shareUrl = "";

    public BrandBean() {
    }

    public BrandBean(JSONObject json) {
        if (json == null) {
            return;
        }
        // The JSON keys use underscores and the fields use camel case; this constructor is the
        // only place where they are matched.
        shareTitle = json.optString("share_title");
        shareContent = json.optString("share_content");
        shareImage = json.optString("share_image");
        shareUrl = json.optString("share_url");
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

}
