/*
 * One wallet entry parsed from JSON into public string fields. The no-argument constructor leaves
 * every field null, while the JSON constructor, even when given null, sets each field to a string.
 */
package com.pelvolin.ui.moneybag.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One entry of the wallet (type 1 withdraw, 2 points, 3 coins page): title, explanation, logo,
 * prompt and link.
 */
public class BalanceItemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String explain;
    /**
     * Kept as text, so comparisons must use strings such as "1", not numbers.
     */
    public String type;
    public String logo;
    public String prompt;
    public String jump_url;

    /**
     * Fields stay null here, unlike the JSON path, so code that builds an entry by hand must set
     * every field it later reads.
     */
    public BalanceItemBean() {
    }

    public BalanceItemBean(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        title = json.optString("title");
        explain = json.optString("explain");
        type = json.optString("type");
        logo = json.optString("logo");
        prompt = json.optString("prompt");
        jump_url = json.optString("jump_url");
    }

    public String getTitle() {
        return title;
    }

    public String getExplain() {
        return explain;
    }

    public String getType() {
        return type;
    }

    public String getLogo() {
        return logo;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getJump_url() {
        return jump_url;
    }


}
