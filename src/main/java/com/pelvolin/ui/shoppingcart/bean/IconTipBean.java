/*
 * Reads a tip, an optional icon plus its text, from JSON. icon stays null without an "icon"
 * object, and a missing "content" gives empty text.
 */
package com.pelvolin.ui.shoppingcart.bean;

import android.support.annotation.NonNull;

import com.pelvolin.ui.favor.bean.IconBean;

import org.json.JSONObject;

public class IconTipBean {
    public IconBean icon;
    public String content;

    public IconTipBean(){}

    public IconTipBean(@NonNull JSONObject jsonObject){
        JSONObject iconObj = jsonObject.optJSONObject("icon");
        if(iconObj != null){
            icon = new IconBean(iconObj);
        }

        content = jsonObject.optString("content");
    }

}
