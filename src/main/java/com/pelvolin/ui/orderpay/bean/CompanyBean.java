package com.pelvolin.ui.orderpay.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One courier the order confirm offers (express.company[]): its code, sent with the order, its
 * name and the title shown in the choice list.
 */
public class CompanyBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String expressCode;
    private String expressName;
    private String title;

    public CompanyBean(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        expressCode = json.optString("code");
        expressName = json.optString("name");
        title = json.optString("title");
    }

    public String getExpressCode() {
        return expressCode;
    }

    public String getExpressName() {
        return expressName;
    }

    /** The row's text; the name when the server gave no title. */
    public String getTitle() {
        return TextUtils.isEmpty(title) ? expressName : title;
    }
}
