package com.pelvolin.bean;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * A picture of a goods: its address and size.
 */
public class ImageBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url = "";
    private int width;
    private int height;

    public ImageBean() {
    }

    /** Reads the fields from the server object, each under its own name. */
    public ImageBean(JSONObject json) {
        if (json == null) {
            return;
        }
        url = json.optString("url");
        width = json.optInt("width");
        height = json.optInt("height");
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

}
