package com.pelvolin.ui.distribution.income.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One cell of an income card (a figure and its title, with an explanation behind its question
 * mark) or one row of an income menu (a title and the page it opens).
 */
public class IncomeItemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String content;
    public String link;
    public String tips_title;
    public String tips_content;

    public IncomeItemBean(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        title = json.optString("title");
        content = json.optString("content");
        link = json.optString("link");
        tips_title = json.optString("tips_title");
        tips_content = json.optString("tips_content");
    }
}
