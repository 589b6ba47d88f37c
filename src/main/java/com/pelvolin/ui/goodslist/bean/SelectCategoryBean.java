/*
 * Holds one pickable category of the filter menu, parsed from JSON or set through setters, with id
 * and name defaulting to empty strings.
 */
package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A category that can be picked in the filter menu (id, name and whether it is picked).
 */
public class SelectCategoryBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cid = "";
    private String name = "";
    private boolean selected;

    public SelectCategoryBean() {
    }

    public SelectCategoryBean(JSONObject json) {
        if (json == null) {
            return;
        }
        cid = json.optString("cid");
        name = json.optString("name");
        // Only the number 1 counts as picked. An absent key, zero or any other number leaves
        // selected false; for example "selected": 2 gives false.
        selected = json.optInt("selected") == 1;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
