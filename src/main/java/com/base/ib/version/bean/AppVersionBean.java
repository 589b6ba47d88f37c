/*
 * Holds one update description from the version-check response, read from a JSON object in the
 * constructor and then exposed through plain getters and setters. Every field is read with the opt
 * methods, so a missing key yields an empty string or 0 instead of throwing. A null object leaves
 * every field at its Java default.
 */
package com.base.ib.version.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 版本数据
 */
public class AppVersionBean implements Serializable {
    private String version, log, link;
    /**
     * Read elsewhere as flags where only the value 1 counts: update 1 lets an automatic check go
     * on, and force 1 makes the update prompts impossible to dismiss without leaving the app.
     */
    private int update, force;
    private String title, left_button,  right_button;
    private int silentdown;
    private int pop_switch;

    public AppVersionBean(JSONObject json) {
        if(json != null){
            version = json.optString("version");
            log = json.optString("log");
            link = json.optString("link");
            update = json.optInt("update");
            force = json.optInt("force");
            title = json.optString("title");
            left_button = json.optString("left_button");
            right_button = json.optString("right_button");
            silentdown = json.optInt("silentdown");
            // pop_switch alone defaults to 1 when the key is absent, while every other int
            // defaults to 0; with a null object it stays 0 like the rest.
            pop_switch = json.optInt("pop_switch", 1);
        }
    }

    public String getLog() {
        return log;
    }

    public String getVersion() {
        return version;
    }

    public String getLink() {
        return link;
    }

    public int getUpdate() {
        return update;
    }

    public int getForce() {
        return force;
    }

    public String getTitle() {
        return title;
    }

    public String getLeft_button() {
        return left_button;
    }

    public String getRight_button() {
        return right_button;
    }

    public int getSilentdown() {
        return silentdown;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLeft_button(String left_button) {
        this.left_button = left_button;
    }

    public void setRight_button(String right_button) {
        this.right_button = right_button;
    }

    public void setSilentdown(int silentdown) {
        this.silentdown = silentdown;
    }

    /**
     * 1 (the default) lets an automatic check prompt or download; 0 leaves it to manual checks.
     */
    public int getPop_switch() {
        return pop_switch;
    }

    public void setPop_switch(int pop_switch) {
        this.pop_switch = pop_switch;
    }
}
