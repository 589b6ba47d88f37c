/*
 * Holds the official-version switch prompt as two text flags plus the tip beans for before and
 * after the change, each read and set through plain getters and setters.
 */
package com.pelvolin.ui.start.bean;

import java.io.Serializable;

/**
 * The prompt shown when the official-version switch is turned (config.open_tag_content):
 * is_show_tips "1" shows it, with the texts before and after the change.
 */
public class OpenTagContent implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * tag_type and is_show_tips start as empty strings, so their getters return "" before any
     * setter runs.
     */
    private String tag_type = "";
    private String is_show_tips = "";
    /**
     * The two tip beans have no default: their getters return null until the matching setter runs.
     */
    private OfficialTipsBean before_change;
    private OfficialTipsBean after_change;

    public String getTag_type() {
        return tag_type;
    }

    public void setTag_type(String tag_type) {
        this.tag_type = tag_type;
    }

    public String getIs_show_tips() {
        return is_show_tips;
    }

    public void setIs_show_tips(String is_show_tips) {
        this.is_show_tips = is_show_tips;
    }

    public OfficialTipsBean getBefore_change() {
        return before_change;
    }

    public void setBefore_change(OfficialTipsBean before_change) {
        this.before_change = before_change;
    }

    public OfficialTipsBean getAfter_change() {
        return after_change;
    }

    public void setAfter_change(OfficialTipsBean after_change) {
        this.after_change = after_change;
    }
}
