package com.pelvolin.ui.favor.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A small tag drawn on goods, stores and coupons: its text, the colours of its text, background
 * and border ("#rrggbb" as the server sends them), and where a tap leads.
 */
public class IconBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String text;
    private String textColor;
    private String bgColor;
    private String borderColor;
    private String jump_url;
    private String activityname;

    public IconBean() {
    }

    /** A null object gives an empty tag. */
    public IconBean(JSONObject json) {
        if (json == null) {
            return;
        }
        text = json.optString("text");
        textColor = json.optString("text_color");
        bgColor = json.optString("bg_color");
        borderColor = json.optString("border_color");
        jump_url = json.optString("jump_url");
        activityname = json.optString("activityname");
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    /** Whether the tag has anything to show (its text). */
    public boolean hasData() {
        return text != null && text.length() > 0;
    }

    /** The statistics event a tap on the tag reports. */
    public String getActivityname() {
        return activityname;
    }

    public void setActivityname(String activityname) {
        this.activityname = activityname;
    }

    @Override
    public String toString() {
        return "IconBean{text=" + text + '}';
    }
}
