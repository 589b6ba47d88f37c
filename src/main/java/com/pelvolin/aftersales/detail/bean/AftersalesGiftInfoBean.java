/*
 * Holds two gift texts read from JSON. The incontent field is filled from the "txt" key, not from
 * a key of its own name. A null object leaves both fields null.
 */
package com.pelvolin.aftersales.detail.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesGiftInfoBean implements Serializable {
    private String incontent;
    private String bcontent;

    public AftersalesGiftInfoBean(JSONObject obj){
        if(obj != null){
            incontent = obj.optString("txt");
            bcontent = obj.optString("bcontent");
        }
    }

    public String getIncontent() {
        return incontent;
    }

    public String getBcontent() {
        return bcontent;
    }
}
