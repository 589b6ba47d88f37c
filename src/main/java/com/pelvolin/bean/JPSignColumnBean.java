/*
 * Holds one sign-in menu column, normally built from the server's JSON object by the one-argument
 * constructor, which copies every key of the same name with the org.json opt methods. Missing keys
 * become "" for text and 0 for fredstate, and a null object leaves all the defaults. Eight fields
 * have getters and setters. activityname, server_jsonstr and x_record have getters only, so the
 * JSON constructor is the one way to fill them, and a bean from the no-argument constructor
 * reports "" for all three.
 */
package com.pelvolin.bean;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * A column of the sign-in menu (the sign-in page's hot events too): title and description,
 * picture, link and type, the red-dot picture with its end time and state, and what the
 * statistics report for a tap (activityname, server_jsonstr, x_record).
 */
public class JPSignColumnBean implements Serializable {

    /**
     * Fixed at 1L; changing it stops beans serialized earlier from deserializing.
     */
    private static final long serialVersionUID = 1L;

    private String type = "";
    private String title = "";
    private String logo = "";
    private String link = "";
    private String remark_des = "";
    private String fredpic = "";
    /**
     * Kept as the text the server sends; nothing here turns it into a time value.
     */
    private String fredetime = "";
    /**
     * The only numeric field; optInt turns a missing or non-numeric state into 0.
     */
    private int fredstate;
    private String activityname = "";
    /**
     * Kept as a raw string; nothing in this class parses it.
     */
    private String server_jsonstr = "";
    private String x_record = "";

    public JPSignColumnBean() {
    }

    /** Reads the fields from the server object, each under its own name. */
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

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getRemark_des() {
        return remark_des;
    }

    public void setRemark_des(String remark_des) {
        this.remark_des = remark_des;
    }

    public String getFredpic() {
        return fredpic;
    }

    public void setFredpic(String fredpic) {
        this.fredpic = fredpic;
    }

    public String getFredetime() {
        return fredetime;
    }

    public void setFredetime(String fredetime) {
        this.fredetime = fredetime;
    }

    public int getFredstate() {
        return fredstate;
    }

    public void setFredstate(int fredstate) {
        this.fredstate = fredstate;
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
