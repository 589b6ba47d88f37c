/*
 * Holds a title and content pair read from JSON. A null input leaves both getters returning null,
 * and absent keys give empty strings.
 */
package com.pelvolin.aftersales.apply.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesRefdetailBean implements Serializable {
    public AftersalesRefdetailBean(JSONObject obj) {
        if (  obj != null) {
            title = obj.optString("title");
            content = obj.optString("content");
        }
    }

    private String title;

    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
