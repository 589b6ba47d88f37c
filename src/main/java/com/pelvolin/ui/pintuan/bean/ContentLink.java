/*
 * Reads a text, an image and a jump target from one JSON object; absent keys give empty strings,
 * and a null object gives all-empty fields.
 */
package com.pelvolin.ui.pintuan.bean;

import android.text.TextUtils;

import org.json.JSONObject;

public class ContentLink {

    private String content;
    private String img;
    private String jumpUrl;

    public ContentLink(JSONObject json) {
        if (null == json) {
            json = new JSONObject();
        }

        content = json.optString("content");
        img = json.optString("img");
        jumpUrl = json.optString("jump_url");
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    /**
     * True only if both content and img are empty; a link with just jumpUrl set still counts as
     * empty.
     */
    public boolean isEmpty(){
        return TextUtils.isEmpty(content) && TextUtils.isEmpty(img);
    }
}
