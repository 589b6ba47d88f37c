package com.pelvolin.bean;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * One choice of a list filter: its title and the value (the list type) sent with the request.
 */
public class JPCategoryFilterItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title = "";
    private int value;

    public JPCategoryFilterItem() {
    }

    /** Reads the fields from the server object, each under its own name. */
    public JPCategoryFilterItem(JSONObject json) {
        if (json == null) {
            return;
        }
        title = json.optString("title");
        value = json.optInt("value");
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
