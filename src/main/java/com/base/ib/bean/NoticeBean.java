package com.base.ib.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A notice bar: its text (may hold html), the page it opens and the statistic event of a tap.
 */
public class NoticeBean implements Serializable {

    public String id = "";
    public String txt = "";
    public String url = "";
    public String event = "";

    public NoticeBean() {
    }

    public NoticeBean(JSONObject json) {
        if (json != null) {
            this.id = json.optString("id");
            this.txt = json.optString("txt");
            this.url = json.optString("url");
            this.event = json.optString("event");
        }
    }
}
