/*
 * Holds a block container's id and background settings, plus two lists that the JSON constructor
 * leaves empty for callers to fill.
 */
package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MultiBlockBean implements Serializable {

    public String block_id;
    public String block_background_color;
    public String block_background_image;
    public List<MultiBaseBean> blocks;

    public List<String> serverJsonList;


    /**
     * js must not be null. The no-argument constructor below leaves every field null, including
     * both lists.
     */
    public MultiBlockBean(JSONObject js) {

        block_id = js.optString("block_id");
        block_background_color = js.optString("block_background_color");
        block_background_image = js.optString("block_background_image");
        blocks = new ArrayList<>();

        serverJsonList=new ArrayList<>();
    }

    public MultiBlockBean() {
    }


}
