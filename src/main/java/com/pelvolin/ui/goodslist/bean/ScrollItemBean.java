/*
 * Describes one goods in a horizontally scrolling block. It is filled from a JSON object by the
 * constructor, or field by field through setters. Text fields default to empty strings and the two
 * int fields to zero, so getters return non-null strings even when no JSON was given. Prices are
 * kept as the server's strings, unparsed.
 */
package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One goods of a horizontally scrolling block.
 */
public class ScrollItemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * These four are public, and only server_jsonstr also has a getter, so the others are reached
     * as fields.
     */
    public String activityname = "";
    public String server_jsonstr = "";
    public String zg_event = "";
    public String zg_json = "";
    private String title = "";
    private String pic_url = "";
    private String cprice = "";
    private String oprice = "";
    private String corner = "";
    private String jump_url = "";
    private int type;
    private int position;

    public ScrollItemBean() {
    }

    /**
     * A null object returns early and keeps the defaults. Otherwise each key is read with
     * optString or optInt, so absent keys become empty strings or zero instead of throwing.
     */
    public ScrollItemBean(JSONObject json) {
        if (json == null) {
            return;
        }
        activityname = json.optString("activityname");
        server_jsonstr = json.optString("server_jsonstr");
        zg_event = json.optString("zg_event");
        zg_json = json.optString("zg_json");
        title = json.optString("title");
        pic_url = json.optString("pic_url");
        cprice = json.optString("cprice");
        oprice = json.optString("oprice");
        corner = json.optString("corner");
        jump_url = json.optString("jump_url");
        // optInt also yields zero for a value it cannot read as a number, so zero here can mean
        // absent as well as a real zero type or position.
        type = json.optInt("type");
        position = json.optInt("position");
    }

    public String getServer_jsonstr() {
        return server_jsonstr;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getCprice() {
        return cprice;
    }

    public void setCprice(String cprice) {
        this.cprice = cprice;
    }

    public String getOprice() {
        return oprice;
    }

    public void setOprice(String oprice) {
        this.oprice = oprice;
    }

    public String getCorner() {
        return corner;
    }

    public void setCorner(String corner) {
        this.corner = corner;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
