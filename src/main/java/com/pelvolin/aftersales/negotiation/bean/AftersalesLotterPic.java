/*
 * Holds the "nomal" and "small" strings of one picture. Absent keys give empty strings, and a null
 * JSON object leaves both fields null.
 */
package com.pelvolin.aftersales.negotiation.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesLotterPic implements Serializable {

    private static final long serialVersionUID = 1L;

    private String nomal;

    private String small;

    public AftersalesLotterPic(JSONObject jsonObject) {
        if (jsonObject != null) {
            nomal = jsonObject.optString("nomal");
            small = jsonObject.optString("small");
        }
    }

    public String getNomal() {
        return nomal;
    }

    public String getSmall() {
        return small;
    }
}
