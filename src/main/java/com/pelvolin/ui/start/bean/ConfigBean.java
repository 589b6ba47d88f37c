package com.pelvolin.ui.start.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One full-screen start ad of setting/leaf (full_ads): its picture, link, how long it stays
 * (duration_time, seconds) and how its skip button shows (show_icon: "0" none, "2" a countdown
 * ring, else a text button).
 */
public class ConfigBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id = "";
    private String pic = "";
    private String jump_url = "";
    private int duration_time;
    private String show_icon = "";
    private String zg_event = "";
    private String zg_json = "";
    private String server_jsonstr = "";

    public ConfigBean(JSONObject json) {
        if (json != null) {
            id = json.optString("id");
            pic = json.optString("pic");
            jump_url = json.optString("jump_url");
            duration_time = json.optInt("duration_time", 3);
            show_icon = json.optString("show_icon");
            zg_event = json.optString("zg_event");
            zg_json = json.optString("zg_json");
            server_jsonstr = json.optString("server_jsonstr");
        }
    }

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getJump_url() {
        return jump_url;
    }

    public int getDuration_time() {
        return duration_time;
    }

    public String getShow_icon() {
        return show_icon;
    }

    public String getZg_event() {
        return zg_event;
    }

    public String getZg_json() {
        return zg_json;
    }

    public String getServer_jsonstr() {
        return server_jsonstr;
    }
}
