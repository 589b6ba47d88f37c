/*
 * Holds two names and an int picture value for a category, set in code through the full
 * constructor or the setters rather than read from JSON.
 */
package com.pelvolin.bean;

import java.io.Serializable;

/**
 * A category of the search page: English and Chinese names and its picture.
 */
public class JPClassesBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String enName = "";
    private String zhName = "";
    /**
     * An int, not a URL as in the JSON beans; it stays 0 when the empty constructor is used.
     */
    private int img;

    public JPClassesBean() {
    }

    public JPClassesBean(String enName, String zhName, int img) {
        this.enName = enName;
        this.zhName = zhName;
        this.img = img;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getZhName() {
        return zhName;
    }

    public void setZhName(String zhName) {
        this.zhName = zhName;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

}
