/*
 * Holds the text, link and type of a notice shown at the top of the page, read from JSON, plus a
 * count that is set only through setNum. A null object leaves the three strings null.
 */
package com.pelvolin.aftersales.detail.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesTopNoticeBean implements Serializable{
    private String txt;
    private String jumpUrl;
    /**
     * Not read from JSON, so it is 0 until setNum is called.
     */
    private int num;
    private String type;
    public AftersalesTopNoticeBean(JSONObject jsonObject){
        if(jsonObject != null){
            txt = jsonObject.optString("txt");
            jumpUrl = jsonObject.optString("jumpUrl");
            type = jsonObject.optString("type");
        }
    }


    public String getTxt() {
        return txt;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getNum() {
        return num;
    }

    /**
     * The only setter; the other fields are fixed once the constructor has run.
     */
    public void setNum(int num) {
        this.num = num;
    }

    public String getType() {
        return type;
    }
}
