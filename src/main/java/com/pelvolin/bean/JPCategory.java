package com.pelvolin.bean;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * A category of the older goods list.
 */
public class JPCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title = "";
    private String value = "";

    public JPCategory() {
    }

    /** Reads the fields from the server object, each under its own name. */
    public JPCategory(JSONObject json) {
        if (json == null) {
            return;
        }
        title = json.optString("title");
        value = json.optString("value");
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

}
