/*
 * Holds the link of an embedded web block, read from "link_url". The JSON object passed in must
 * not be null.
 */
package com.pelvolin.ui.goodslist.bean;

import org.json.JSONObject;

public class BlockWebBean extends MultiBaseBean {

    public String link_url;

    public BlockWebBean(JSONObject jsonObject) {
        super(jsonObject);
        link_url = jsonObject.optString("link_url");
    }
}
