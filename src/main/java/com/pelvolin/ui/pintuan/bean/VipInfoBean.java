/*
 * Reads an icon, a text, a jump target and a numeric time value from JSON into a serializable
 * model; a null object is treated as empty.
 */
package com.pelvolin.ui.pintuan.bean;

import com.pelvolin.ui.favor.bean.IconBean;

import java.io.Serializable;

import org.json.JSONObject;

public class VipInfoBean implements Serializable {

    private IconBean icon_new;
    private String content;
    private String jump_url;
    private long try_down_time;

    public VipInfoBean(JSONObject json) {
        if (null == json) {
            json = new JSONObject();
        }
        // An IconBean is built even when icon_new is absent, so getIcon returns a non-null object
        // for any JSON-built instance.
        icon_new = new IconBean(json.optJSONObject("icon_new"));
        content = json.optString("content");
        jump_url = json.optString("jump_url");
        // Defaults to 0 when try_down_time is absent.
        try_down_time = json.optLong("try_down_time");
    }

    public IconBean getIcon() {
        return icon_new;
    }

    public String getContent() {
        return content;
    }

    public String getJump_url() {
        return jump_url;
    }

    public long getTry_down_time() {
        return try_down_time;
    }
}
