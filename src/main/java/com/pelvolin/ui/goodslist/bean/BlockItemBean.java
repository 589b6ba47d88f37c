/*
 * Reads a single product tile from JSON, holding its title, link, image and current and original
 * prices, on top of the tracking fields parsed by StatistBaseBean. Prices stay as the server's
 * strings. Each field is an empty string when its key is missing, and null when the input itself
 * is null.
 */
package com.pelvolin.ui.goodslist.bean;

import com.base.ib.statist.bean.StatistBaseBean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 简单解析Item
 */
public class BlockItemBean extends StatistBaseBean implements Serializable {

    public String title;
    public String jump_url;
    public String pic_url;
    public String cprice;
    public String oprice;

    public BlockItemBean(JSONObject jsonObject) {
        super(jsonObject);
        if (jsonObject != null) {
            title = jsonObject.optString("title");
            jump_url = jsonObject.optString("jump_url");
            pic_url = jsonObject.optString("pic_url");
            cprice = jsonObject.optString("cprice");
            oprice = jsonObject.optString("oprice");
        }
    }

}
