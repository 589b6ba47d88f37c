/*
 * Holds one special topic's title, banner address and goods list, all set through the setters
 * after the no-argument constructor.
 */
package com.pelvolin.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A special topic: its title, banner and goods.
 */
public class JPSpecialTopicListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title = "";
    private String banner_url = "";
    /**
     * Starts null, not empty, until setSpecialGoods runs; the setter stores the caller's list
     * itself, so later changes to that list show here.
     */
    private ArrayList<JPGoodsBean3> specialGoods;

    public JPSpecialTopicListBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }

    public ArrayList<JPGoodsBean3> getSpecialGoods() {
        return specialGoods;
    }

    public void setSpecialGoods(ArrayList<JPGoodsBean3> specialGoods) {
        this.specialGoods = specialGoods;
    }

}
