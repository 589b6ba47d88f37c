/*
 * Holds two text values, filled either from a JSON object or through setters after the no-argument
 * constructor.
 */
package com.pelvolin.aftersales.apply.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class GiftInfoBean implements Serializable{

    private String incontent;
    private String bcontent;

    public GiftInfoBean() {}

    public GiftInfoBean(JSONObject itemObj) {
        if (itemObj!= null) {
            // incontent is read from the key txt, not from a key named incontent. A null object
            // leaves both fields null.
            this.incontent= itemObj.optString("txt");
            this.bcontent = itemObj.optString("bcontent");
        }
    }

    public String getIncontent() {
        return incontent;
    }

    public String getBcontent() {
        return bcontent;
    }

    public void setIncontent(String incontent) {
        this.incontent = incontent;
    }

    public void setBcontent(String bcontent) {
        this.bcontent = bcontent;
    }
}
