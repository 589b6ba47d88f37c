/*
 * Serializable message record with public fields, built empty, from a JSON object, or from four
 * explicit values.
 */
package com.pelvolin.ui.start.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class NotiListBean  implements Serializable {
    private static final long serialVersionUID = 1L;
    // 消息内容
    public String content;

    public String uid;

    public String extend;
    // 点击后链接到哪里
    public String link;

    public long datetime;

    public int type;

    public NotiListBean() {
        super();
    }

    /**
     * Missing keys become "" for strings and 0 for numbers through optString, optLong and optInt;
     * json must be non-null, and uid is never set here.
     */
    public NotiListBean(JSONObject json) {
        extend = json.optString("extend");
        content = json.optString("content");
        link = json.optString("link");
        datetime = json.optLong("datetime");
        type = json.optInt("type");
    }

    public NotiListBean(String extend, String content, String link, long datetime) {
        super();
        this.extend = extend;
        this.content = content;
        this.link = link;
        this.datetime = datetime;
    }
}
