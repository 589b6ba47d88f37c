/*
 * Holds the url and txt strings read from a JSON object; a null object leaves both fields null,
 * while keys missing from a present object read as empty strings through optString.
 */
package com.pelvolin.aftersales.moneytrace.bean;

import java.io.Serializable;

import org.json.JSONObject;


public class AftersalesViewInfoBean implements Serializable{
    private static final long serialVersionUID = 1L;
    public String url;
    public String txt;

    public AftersalesViewInfoBean(JSONObject jsonObject) {
        if(jsonObject == null)
            return;

        url = jsonObject.optString("url");
        txt = jsonObject.optString("txt");
    }

    public String getUrl() {
        return url;
    }

    public String getTxt() {
        return txt;
    }

}
