/*
 * Holds one line of a text block: title, text and link read from JSON, with "jump_url" stored as
 * url. The base class also receives the same object. A null input leaves all three fields null.
 */
package com.pelvolin.ui.goodslist.bean;

import com.base.ib.statist.bean.StatistBaseBean;

import java.io.Serializable;

import org.json.JSONObject;

public class BlockTextItemBean extends StatistBaseBean implements Serializable {
    public String title;
    public String text;
    public String url;

    public BlockTextItemBean(JSONObject jsonObject) {
        super(jsonObject);
        if (null != jsonObject) {
            title = jsonObject.optString("title");
            text = jsonObject.optString("text");
            url = jsonObject.optString("jump_url");
        }
    }

}
