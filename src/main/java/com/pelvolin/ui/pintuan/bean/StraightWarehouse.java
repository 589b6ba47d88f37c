/*
 * Holds a description text, a link label and a jump target read from a JSON object; each field is
 * a non-null string, empty when its key is absent or the object is null.
 */
package com.pelvolin.ui.pintuan.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class StraightWarehouse implements Serializable {

    private String desc_text;
    private String jump_text;
    private String jump_url;

    public StraightWarehouse(JSONObject json) {
        if (null == json) {
            json = new JSONObject();
        }
        desc_text = json.optString("desc_text");
        jump_text = json.optString("jump_text");
        jump_url = json.optString("jump_url");
    }

    public String getDesc_text() {
        return desc_text;
    }

    public String getJump_text() {
        return jump_text;
    }

    public String getJump_url() {
        return jump_url;
    }
}
