package com.pelvolin.ui.goodsdetail.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The look of a small label (free shipping, tax, vip price, coupon icons...): its text, text,
 * border and background colours and font size, as the server sends them.
 */
public class IconStyle implements Serializable {

    private static final long serialVersionUID = 1L;

    public String text;
    public String text_color;
    public String border_color;
    public String bg_color;
    public int font_size;

    public IconStyle() {
    }

    /** A null object gives an empty style. */
    public IconStyle(JSONObject json) {
        if (json == null) {
            return;
        }
        text = json.optString("text");
        text_color = json.optString("text_color");
        border_color = json.optString("border_color");
        bg_color = json.optString("bg_color");
        font_size = json.optInt("font_size");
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

    public String getBorder_color() {
        return border_color;
    }

    public void setBorder_color(String border_color) {
        this.border_color = border_color;
    }

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public int getFont_size() {
        return font_size;
    }

    public void setFont_size(int font_size) {
        this.font_size = font_size;
    }
}
