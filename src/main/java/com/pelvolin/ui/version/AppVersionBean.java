package com.pelvolin.ui.version;

import org.json.JSONObject;

/**
 * 版本数据
 */
public class AppVersionBean {
    private String version, log, link;
    private int update, force;
    private String title, left_button,  right_button;
    private int silentdown;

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
}
