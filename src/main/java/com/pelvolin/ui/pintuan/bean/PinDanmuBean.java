package com.pelvolin.ui.pintuan.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One running message over the goods lists and group buys (trumpet): who did what, and the link a tap opens with its statistics.
 */
public class PinDanmuBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title = "";
    private String nickName = "";
    private String jumpURL = "";
    private String activityName = "";
    private String serverJson = "";

    public PinDanmuBean(JSONObject json) {
        if (json == null) {
            return;
        }
        title = json.optString("title");
        nickName = json.optString("nick_name");
        jumpURL = json.optString("jump_url");
        activityName = json.optString("activityname");
        serverJson = json.optString("server_jsonstr");
    }

    public String getTitle() {
        return title;
    }

    public String getNickName() {
        return nickName;
    }

    public String getJumpURL() {
        return jumpURL;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getServerJson() {
        return serverJson;
    }
}
