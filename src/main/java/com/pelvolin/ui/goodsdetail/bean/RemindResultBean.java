/*
 * Plain holder for an sku id, a remind text and a remind code, set and read only through its
 * setters and getters. CODE_REMIND and CODE_ADDED name the code values 1 and 2.
 */
package com.pelvolin.ui.goodsdetail.bean;

public class RemindResultBean {


    private int sku_id;
    private String remind_text;
    private int remind_code;
    public static final int CODE_REMIND = 1;
    public static final int CODE_ADDED = 2;

    public int getSku_id() {
        return sku_id;
    }

    public void setSku_id(int sku_id) {
        this.sku_id = sku_id;
    }

    public String getRemind_text() {
        return remind_text;
    }

    public void setRemind_text(String remind_text) {
        this.remind_text = remind_text;
    }

    public int getRemind_code() {
        return remind_code;
    }

    public void setRemind_code(int remind_code) {
        this.remind_code = remind_code;
    }
}
