/*
 * Carries one hot-category keyword read from JSON: the text to show and the jump_url it points to.
 */
package com.pelvolin.ui.search.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 类别关键字
 */

public class CategoryKeyBean implements Serializable {
    private String jumpURL;
    private String text;

    /**
     * A null object leaves both fields null, while an object with missing keys gives empty
     * strings.
     */
    public CategoryKeyBean(JSONObject obj) {
        if (obj != null) {
            jumpURL = obj.optString("jump_url");
            text = obj.optString("text");
        }
    }

    public String getJumpURL() {
        return jumpURL;
    }

    public void setJumpURL(String jumpURL) {
        this.jumpURL = jumpURL;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
