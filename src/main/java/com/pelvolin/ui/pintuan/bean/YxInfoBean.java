/*
 * Holds an image address and a jump target read from JSON, both replaceable through setters; a
 * null object yields empty strings.
 */
package com.pelvolin.ui.pintuan.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class YxInfoBean implements Serializable {

    private String image;
    private String jump_url;

    public YxInfoBean(JSONObject json) {
        if (null == json) {
            json = new JSONObject();
        }
        // The image field is filled from the pic_url key, not from a key named image.
        image = json.optString("pic_url");
        jump_url = json.optString("jump_url");
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public String getImage() {
        return image;
    }

    public String getJump_url() {
        return jump_url;
    }
}
