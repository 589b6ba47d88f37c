package com.pelvolin.ui.goodsdetail.bean;

import java.io.Serializable;

/**
 * The "more offers" strip of a goods page: a logo, a line of text in its colours on a background
 * colour, and where a tap leads.
 */
public class JPTemaiAdvAreaBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String bg_color;
    private String logo;
    private String text;
    private String text_color;
    private String jump_url;

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText_color() {
        return text_color;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }
}
