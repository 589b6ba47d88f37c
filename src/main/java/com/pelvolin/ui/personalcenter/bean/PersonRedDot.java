package com.pelvolin.ui.personalcenter.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One red-dot entry of the user centre ("personalContent" of the unread-count answer): the column
 * item it belongs to, its count and text, and how the dot shows (readShow "0" none, "1" always,
 * "2" when the count rose since the last visit).
 */
public class PersonRedDot implements Serializable {
    private static final long serialVersionUID = 1L;
    private String item;
    private String number;
    private String msg;
    private String readShow;

    public PersonRedDot(JSONObject json) {
        if (json != null) {
            item = json.optString("item");
            number = json.optString("number");
            msg = json.optString("msg");
            readShow = json.optString("readShow");
        }
    }

    public String getItem() {
        return item;
    }

    public String getNumber() {
        return number;
    }

    public String getMsg() {
        return msg;
    }

    public String getReadShow() {
        return readShow;
    }
}
