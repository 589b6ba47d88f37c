package com.pelvolin.ui.sku.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The minimum order of a goods sold in multiples ("moq_info"): the least count that can be bought
 * and the line that tells the buyer so.
 */
public class MultiSaleInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int num;
    public String txt;

    public MultiSaleInfo(JSONObject json) {
        num = json.optInt("num");
        txt = json.optString("txt");
    }

    public int getNum() {
        return num;
    }

    public String getTxt() {
        return txt;
    }
}
