package com.pelvolin.im.chat.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The seller a conversation is with, from its hello (UserStatus) frame: the seller's id (title),
 * greeting (content), avatar (url), name (buttonText) and whether the shop is online (status 1)
 * or offline (0).
 */
public class BusinessTitleBean implements Serializable {

    private final String title;
    private final String content;
    private final String url;
    private final String buttonText;
    private final int status;

    public BusinessTitleBean(JSONObject data) {
        if (data == null) {
            data = new JSONObject();
        }
        title = data.optString("title");
        content = data.optString("content");
        url = data.optString("url");
        buttonText = data.optString("buttonText");
        status = data.optInt("status");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getStatus() {
        return status;
    }
}
