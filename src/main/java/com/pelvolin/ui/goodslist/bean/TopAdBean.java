/*
 * Holds width, height, pic, jump_url, activityname and server_jsonstr values parsed from JSON.
 * They are exposed through getters and setters, and toString lists every field.
 */
package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class TopAdBean implements Serializable {
    private float width;
    private float height;
    private String pic;
    private String jump_url;
    private String activityname;
    private String server_jsonstr;

    /**
     * A null object leaves width and height at 0 and every string null. Otherwise missing sizes
     * default to 0.0 and missing strings to empty.
     */
    public TopAdBean(JSONObject jObject) {
        if (jObject != null) {
            // optDouble returns a double that is narrowed to float, so values needing more
            // precision lose digits.
            width = (float) jObject.optDouble("width", 0.0);
            height = (float) jObject.optDouble("height", 0.0);
            pic = jObject.optString("pic");
            jump_url = jObject.optString("jump_url");
            activityname = jObject.optString("activityname");
            server_jsonstr = jObject.optString("server_jsonstr");
        }
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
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

    /**
     * A null string prints inside quotes, as in pic='null', so the output cannot tell an unset
     * field from one holding that text.
     */
    @Override
    public String toString() {
        return "TopAdBean{" +
                "width=" + width +
                ", height=" + height +
                ", pic='" + pic + '\'' +
                ", jump_url='" + jump_url + '\'' +
                ", activityname='" + activityname + '\'' +
                ", server_jsonstr='" + server_jsonstr + '\'' +
                '}';
    }
}
