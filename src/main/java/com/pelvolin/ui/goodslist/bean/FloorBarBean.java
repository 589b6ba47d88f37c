/*
 * Holds one floor bar entry: title, picture, bubble, server string and activity name. It can be
 * built from a title alone, empty, or from JSON, where missing keys become empty strings. The
 * bubble is kept as a string, not a number.
 */
package com.pelvolin.ui.goodslist.bean;

import android.support.annotation.NonNull;

import java.io.Serializable;

import org.json.JSONObject;

public class FloorBarBean implements Serializable {

    public String title;
    public String pic;
    public String bubble;
    public String server_jsonstr;
    public String activityname;

    public FloorBarBean(String title) {
        this.title = title;
    }

    public FloorBarBean() { }

    public FloorBarBean(@NonNull JSONObject item) {
        title = item.optString("title");
        pic = item.optString("pic");
        bubble = item.optString("bubble");
        server_jsonstr = item.optString("server_jsonstr");
        activityname = item.optString("activityname");
    }

}
