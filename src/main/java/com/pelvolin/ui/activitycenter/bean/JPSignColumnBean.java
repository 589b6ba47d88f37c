package com.pelvolin.ui.activitycenter.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One entry of the sign-in page's menu (hot events): its title and description, picture, link
 * and type, the red-dot picture with its end time and state, and what the statistics report for
 * a tap (activityname, server_jsonstr, x_record).
 */
public class JPSignColumnBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type = "";
    private String title = "";
    private String logo = "";
    private String link = "";
    private String remark_des = "";
    private String fredpic = "";
    private String fredetime = "";
    private int fredstate;
    private String activityname = "";
    private String server_jsonstr = "";
    private String x_record = "";

    public JPSignColumnBean(JSONObject json) {
        if (json == null) {
            return;
        }
        type = json.optString("type");
        title = json.optString("title");
        logo = json.optString("logo");
        link = json.optString("link");
        remark_des = json.optString("remark_des");
        fredpic = json.optString("fredpic");
        fredetime = json.optString("fredetime");
        fredstate = json.optInt("fredstate");
        activityname = json.optString("activityname");
        server_jsonstr = json.optString("server_jsonstr");
        x_record = json.optString("x_record");
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getLink() {
        return link;
    }

    public String getRemark_des() {
        return remark_des;
    }

    public String getFredpic() {
        return fredpic;
    }

    public String getFredetime() {
        return fredetime;
    }

    public int getFredstate() {
        return fredstate;
    }

    public String getActivityname() {
        return activityname;
    }

    public String getServer_jsonstr() {
        return server_jsonstr;
    }

    public String getX_record() {
        return x_record;
    }
}
