/*
 * Builds a category tree from JSON: each node takes its title, value and item strings, then turns
 * every object in its "subsort" array into a child node the same way, so the nesting goes as deep
 * as the data does.
 */
package com.pelvolin.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A category tab of the sort list: its title, the list link (value), the classify item and the
 * sub categories ("subsort") that open as inner tabs.
 */
public class JPCategoryBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title = "";
    private String value = "";
    private String item = "";
    private ArrayList<JPCategoryBean> subCategory = new ArrayList<JPCategoryBean>();

    public JPCategoryBean() {
    }

    public JPCategoryBean(JSONObject json) {
        if (json == null) {
            // A null object leaves the empty defaults and no children.
            return;
        }
        title = json.optString("title");
        value = json.optString("value");
        item = json.optString("item");
        JSONArray subs = json.optJSONArray("subsort");
        if (subs != null) {
            for (int i = 0; i < subs.length(); i++) {
                JSONObject sub = subs.optJSONObject(i);
                // Array entries that are not objects are skipped rather than turned into empty
                // nodes.
                if (sub != null) {
                    subCategory.add(new JPCategoryBean(sub));
                }
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getItem() {
        return item;
    }

    /**
     * Returns the live list, so a caller's changes alter this node's children.
     */
    public ArrayList<JPCategoryBean> getSubCategory() {
        return subCategory;
    }
}
