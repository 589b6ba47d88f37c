package com.pelvolin.ui.pintuan.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The group-buy rules shown on a goods page (rule_intro): a title and its text (HTML).
 */
public class RuleIntroBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title = "";
    private String content = "";

    public RuleIntroBean(JSONObject json) {
        if (json == null) {
            return;
        }
        title = json.optString("title");
        content = json.optString("content");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
