package com.pelvolin.ui.goodsdetail.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The free-shipping pop on the goods page: an image and where a tap on it leads.
 */
public class FreePopInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String img_url;
    private String jump_url;

    public FreePopInfoBean() {
    }

    public FreePopInfoBean(JSONObject json) {
        if (json == null) {
            return;
        }
        img_url = json.optString("img_url");
        jump_url = json.optString("jump_url");
    }

    /** True when there is no image to show. */
    public boolean isImageEmpty() {
        return TextUtils.isEmpty(img_url);
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }
}
