/*
 * Holds one cart filter option, a display text and a numeric filter_id read from a JSON object
 * that must not be null.
 */
package com.pelvolin.ui.shoppingcart.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 购物车筛选数据
 */

public class FilterBean implements Serializable {
    public String text;
    public int filter_id;



    public FilterBean(){}

    public FilterBean(JSONObject jsonObject){
        text = jsonObject.optString("text");
        filter_id = jsonObject.optInt("filter_id");
    }


}
