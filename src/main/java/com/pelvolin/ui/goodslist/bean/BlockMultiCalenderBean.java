/*
 * Reads a calendar cell from a JSONObject: three strings, plus the goods_desc array copied into a
 * String array. A null object keeps the empty defaults.
 */
package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The calendar cell of a multi block ("new_product"): month, day, a description and the new goods
 * lines (html) that scroll one after another.
 */
public class BlockMultiCalenderBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String month = "";
    private String day = "";
    private String desc = "";
    /**
     * Stays null when goods_desc is absent or not an array; an empty JSON array gives a
     * zero-length array.
     */
    private String[] goodsDescArray;

    public BlockMultiCalenderBean() {
    }

    public BlockMultiCalenderBean(JSONObject json) {
        if (json == null) {
            return;
        }
        month = json.optString("month");
        day = json.optString("day");
        desc = json.optString("desc");
        JSONArray goods = json.optJSONArray("goods_desc");
        if (goods != null) {
            goodsDescArray = new String[goods.length()];
            for (int i = 0; i < goods.length(); i++) {
                // optString turns each element into its string form.
                goodsDescArray[i] = goods.optString(i);
            }
        }
    }

    public String getMonth() {
        return month;
    }

    public String getDay() {
        return day;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns the internal array itself, so changes made by the caller show in this bean.
     */
    public String[] getGoodsDescArray() {
        return goodsDescArray;
    }
}
