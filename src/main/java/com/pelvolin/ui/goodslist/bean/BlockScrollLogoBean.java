/*
 * Holds the picture and jump link of one scrolling logo, read from a JSON object. A null object
 * leaves both fields null.
 */
package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class BlockScrollLogoBean implements Serializable {

    public String pic;
    public String jump_url;

    public BlockScrollLogoBean(JSONObject jsonObject) {
        if (null != jsonObject) {
            pic = jsonObject.optString("pic");
            jump_url = jsonObject.optString("jump_url");
        }
    }
}
