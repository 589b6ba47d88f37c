/*
 * Holds one recommended search word parsed from a JSON object: the shown text, the link it opens,
 * and four public tracking strings. Every field starts as an empty string, so a bean built without
 * JSON, or from null, still returns non-null values.
 */
package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One recommended search word of the recommend tag block: text and the list it opens.
 */
public class RecommendGoodsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String activityname = "";
    public String server_jsonstr = "";
    public String zg_event = "";
    public String zg_json = "";
    private String text = "";
    private String jump_url = "";

    public RecommendGoodsBean() {
    }

    /**
     * Missing keys give empty strings through optString's empty default, and a null object returns
     * early with every field still empty.
     */
    public RecommendGoodsBean(JSONObject json) {
        if (json == null) {
            return;
        }
        activityname = json.optString("activityname");
        server_jsonstr = json.optString("server_jsonstr");
        zg_event = json.optString("zg_event");
        zg_json = json.optString("zg_json");
        text = json.optString("text");
        jump_url = json.optString("jump_url");
    }

    public String getServer_jsonstr() {
        return server_jsonstr;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

}
