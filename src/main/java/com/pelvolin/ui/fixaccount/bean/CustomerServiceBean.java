package com.pelvolin.ui.fixaccount.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One way to reach customer service when the account cannot be checked otherwise: type 1 online
 * chat, 2 a phone number (in content), 3 a web page (href).
 */
public class CustomerServiceBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int type;
    private String icon;
    private String title;
    private String explain;
    private String content;
    private String href;

    public CustomerServiceBean(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        type = json.optInt("type");
        icon = json.optString("icon");
        title = json.optString("title");
        explain = json.optString("explain");
        content = json.optString("content");
        href = json.optString("href");
    }

    public int getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getExplain() {
        return explain;
    }

    public String getContent() {
        return content;
    }

    public String getHref() {
        return href;
    }
}
