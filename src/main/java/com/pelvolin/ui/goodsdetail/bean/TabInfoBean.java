/*
 * Holds the display fields for one activity tab on the goods detail page, filled from a server
 * JSON object or left empty through the no-argument constructor and then set field by field. Each
 * field is exposed through a plain getter and setter.
 */
package com.pelvolin.ui.goodsdetail.bean;

import org.json.JSONObject;

/**
 * 详情页活动信息bean
 */
public class TabInfoBean {
    private String tab_url;
    private String tab_name;
    private String item;
    private String activityname;
    private String server_jsonstr;

    public TabInfoBean() {
    }

    public TabInfoBean(JSONObject object) {
        // A null object leaves every field null rather than empty, so callers may see either null
        // or "".
        if (null == object) {
            return;
        }

        // The URL is read from the "h5_url" key, not from a key matching the field name. A missing
        // key gives "" through optString.
        tab_url = object.optString("h5_url");
        tab_name = object.optString("name");
        item = object.optString("item");
        activityname = object.optString("activityname");
        server_jsonstr = object.optString("server_jsonstr");
    }

    public String getActivityname() {
        return activityname;
    }

    public void setActivityname(String activityname) {
        this.activityname = activityname;
    }

    public String getServer_jsonstr() {
        return server_jsonstr;
    }

    public void setServer_jsonstr(String server_jsonstr) {
        this.server_jsonstr = server_jsonstr;
    }

    public String getTab_url() {
        return tab_url;
    }

    public void setTab_url(String tab_url) {
        this.tab_url = tab_url;
    }

    public String getTab_name() {
        return tab_name;
    }

    public void setTab_name(String tab_name) {
        this.tab_name = tab_name;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }
}
