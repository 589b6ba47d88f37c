/*
 * Holds a title, subtitle, jump URL and two tracking strings read from JSON. Unlike the other
 * beans in this package it has setters, so a caller can overwrite any field after the constructor
 * has filled it.
 */
package com.pelvolin.ui.pintuan.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class FlowIntroBean implements Serializable {
    private String title;
    private String subtitle;
    private String jump_url;
    private String bi_activityname;
    private String bi_params;

    /**
     * Treats null as an empty object, so each field starts as an empty string and stays that way
     * until a setter replaces it.
     */
    public FlowIntroBean(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }

        title = json.optString(  "title");
        subtitle = json.optString(  "subtitle");
        jump_url = json.optString(  "jump_url");
        bi_activityname = json.optString(  "bi_activityname");
        bi_params = json.optString(  "bi_params");
    }

    public String getTitle() {
        return title;
    }

    /**
     * Setters store whatever they are given, so a field can become null only through one of these
     * calls.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public String getBi_activityname() {
        return bi_activityname;
    }

    public void setBi_activityname(String bi_activityname) {
        this.bi_activityname = bi_activityname;
    }

    public String getBi_params() {
        return bi_params;
    }

    public void setBi_params(String bi_params) {
        this.bi_params = bi_params;
    }
}
