/*
 * Holds one filter option, parsed from JSON or built directly: an id, a name and an isShow flag
 * kept as the raw string.
 */
package com.pelvolin.ui.search.bean;

import android.support.annotation.NonNull;

import java.io.Serializable;

import org.json.JSONObject;

public class FilterInfoBean implements Serializable {
    public String id;
    public String name;
    public String isShow;

    public FilterInfoBean(String id, String name, String isShow) {
        this.id = id;
        this.name = name;
        this.isShow = isShow;
    }

    public FilterInfoBean() {
    }

    /**
     * Each absent key becomes an empty string.
     */
    public FilterInfoBean(@NonNull JSONObject obj) {
        id = obj.optString("id");
        name = obj.optString("name");
        isShow = obj.optString("isShow");
    }
}
