package com.base.ib.bean;

import java.io.Serializable;

/**
 * One entry of a drop-down tab list: its title, its colours (selected and normal), an optional
 * bubble text and an optional picture.
 */
public class CategoryTabBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title = "";
    private String act_color = "";
    private String color = "";
    private String bubble = "";
    private String pic_tab = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAct_color() {
        return act_color;
    }

    public void setAct_color(String act_color) {
        this.act_color = act_color;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getBubble() {
        return bubble;
    }

    public void setBubble(String bubble) {
        this.bubble = bubble;
    }

    public String getPic_tab() {
        return pic_tab;
    }

    public void setPic_tab(String pic_tab) {
        this.pic_tab = pic_tab;
    }
}
