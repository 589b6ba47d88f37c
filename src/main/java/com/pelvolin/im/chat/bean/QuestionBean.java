package com.pelvolin.im.chat.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A question the robot suggests: its id (sent back when the user taps it) and its text.
 */
public class QuestionBean implements Serializable {

    private String id;
    private String desc;

    public QuestionBean(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        id = jsonObject.optString("id");
        desc = jsonObject.optString("desc");
    }

    public String getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }
}
