/*
 * Holds one picture entry of the home configuration, built empty or from all five values at once;
 * each getter and setter touches one field.
 */
package com.pelvolin.bean;

import java.io.Serializable;

/**
 * A picture entry of the home configuration (title or picture): its jump type, title, link, logo and target id.
 */
public class PicLogo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * type and id are ints that default to 0, so an entry from the no-argument constructor has
     * jump type 0 and id 0 until they are set.
     */
    private int type;
    private String title = "";
    private String link = "";
    private String logo = "";
    private int id;

    public PicLogo() {
    }

    /**
     * Arguments go in the order type, title, link, logo, id; a null text argument replaces the ""
     * default.
     */
    public PicLogo(int type, String title, String link, String logo, int id) {
        this.type = type;
        this.title = title;
        this.link = link;
        this.logo = logo;
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
