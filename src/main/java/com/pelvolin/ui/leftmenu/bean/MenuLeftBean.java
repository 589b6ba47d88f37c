/*
 * A serializable holder for one left-menu entry: type, link, title, logo, selected logo and item,
 * all kept as strings. It can be filled from a JSONObject, from constructors that set some or all
 * fields, or from setters. The getters and setters read and write the fields directly.
 */
package com.pelvolin.ui.leftmenu.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class MenuLeftBean implements Serializable {

    private String type;

    private String link;

    private String title;

    private String logo;
    private String logoSelected;
    private String item;

    public MenuLeftBean() {
    }


    /**
     * optString gives "" for a missing key, so fields built here are not null for absent keys. The
     * selected logo is read from the key "logo_selected".
     */
    public MenuLeftBean(JSONObject jsonObj) {
        this.type=jsonObj.optString("type");
        this.link=jsonObj.optString("link");
        this.title=jsonObj.optString("title");
        this.logo=jsonObj.optString("logo");
        this.logoSelected=jsonObj.optString("logo_selected");
        this.item=jsonObj.optString("item");
    }

    /**
     * logoSelected and item are left null here.
     */
    public MenuLeftBean(String type, String link, String title, String logo) {
        super();
        this.type = type;
        this.link = link;
        this.title = title;
        this.logo = logo;
    }

    /**
     * logoSelected is left null here.
     */
    public MenuLeftBean(String type, String link, String title, String logo,
                        String item) {
        super();
        this.type = type;
        this.link = link;
        this.title = title;
        this.logo = logo;
        this.item = item;
    }

    public MenuLeftBean(String type, String link, String title, String logo, String logoSelected, String item) {
        this.type = type;
        this.link = link;
        this.title = title;
        this.logo = logo;
        this.logoSelected = logoSelected;
        this.item = item;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getLogoSelected() {
        return logoSelected;
    }

    public void setLogoSelected(String logoSelected) {
        this.logoSelected = logoSelected;
    }

    /**
     * logoSelected is not included in the output.
     */
    @Override
    public String toString() {
        return "MenuLeftBean [type=" + type + ", link=" + link + ", title="
                + title + ", logo=" + logo + ", item=" + item + "]";
    }


}
