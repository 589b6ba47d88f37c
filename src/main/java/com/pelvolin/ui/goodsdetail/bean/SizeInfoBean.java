package com.pelvolin.ui.goodsdetail.bean;

import org.json.JSONObject;

/**
 * 尺码正确码数扩展接口
 */
public class SizeInfoBean {
    public String info;
    public String jump_url;

    /**
     * optString gives an empty string, not null, for a missing key; a null object throws here.
     */
    public SizeInfoBean(JSONObject info) {
        this.info = info.optString("info");
        this.jump_url = info.optString("jump_url");
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    /** The size line, under the name the SKU dialog reads. */
    public String getText() {
        return info;
    }

    /** The size chart page, under the name the SKU dialog reads. */
    public String getJumpUrl() {
        return jump_url;
    }
}
