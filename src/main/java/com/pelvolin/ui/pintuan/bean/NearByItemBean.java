package com.pelvolin.ui.pintuan.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One open group near the user (an item of the nearby list): who opened it and where, how many
 * members it still lacks, how long it stays open (milliseconds), the button that joins it and the
 * statistics of a tap. A null object gives an empty item.
 */
public class NearByItemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String location;
    private String user_icon;
    private String user_name;
    private int lack_num;
    private String remain_time = "0";
    private String btn_text;
    private String jump_url;
    private String bi_activityname;
    private String bi_params;
    private String server_jsonstr;

    public NearByItemBean(JSONObject json) {
        if (json == null) {
            return;
        }
        location = json.optString("location");
        user_icon = json.optString("user_icon");
        user_name = json.optString("user_name");
        lack_num = json.optInt("lack_num");
        remain_time = json.optString("remain_time", "0");
        btn_text = json.optString("btn_text");
        jump_url = json.optString("jump_url");
        bi_activityname = json.optString("bi_activityname");
        bi_params = json.optString("bi_params");
        server_jsonstr = json.optString("server_jsonstr");
    }

    public String getLocation() {
        return location;
    }

    public String getUserIcon() {
        return user_icon;
    }

    public String getUserName() {
        return user_name;
    }

    public int getLackNum() {
        return lack_num;
    }

    public String getRemainTime() {
        return remain_time;
    }

    public String getBtnText() {
        return btn_text;
    }

    public String getJumpUrl() {
        return jump_url;
    }

    public String getBiActivityName() {
        return bi_activityname;
    }

    public String getBiParams() {
        return bi_params;
    }

    public String getBiExtraParams() {
        return server_jsonstr;
    }

    public String getActivityName() {
        return bi_activityname;
    }

    public String getServerJson() {
        return server_jsonstr;
    }
}
