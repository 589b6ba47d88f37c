/*
 * Holds one home picture entry as five text fields read and written through plain getters and
 * setters, with no parsing or checks; it is Serializable with a fixed serialVersionUID.
 */
package com.pelvolin.ui.start.bean;

import java.io.Serializable;

/**
 * One home picture of the start configuration (config.homePic); the values come as text.
 */
public class HomePic implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Every field starts as the empty string, so a getter returns "" rather than null unless its
     * setter was given null.
     */
    private String id = "";
    private String type = "";
    private String title = "";
    private String link = "";
    private String logo = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
