package com.pelvolin.ui.goodslist.bean;

import com.base.ib.statist.bean.StatistBaseBean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Common layout fields of a block. Missing keys fall back to width 1, height 0, and 0 for the
 * margin, split-line and block type.
 */
public class MultiBaseBean extends StatistBaseBean implements Serializable {

    public int blockType;

    public int divider_enabled;
    public String splitColor;
    public int margin_enabled;
    public float width;
    public float height;

    public MultiBaseBean(JSONObject js) {
        super(js);
        if (js != null) {
            margin_enabled = js.optInt("margin_enabled", 0);
            divider_enabled = js.optInt("split_line", 0);
            splitColor = js.optString("split_color");
            width = (float) js.optDouble("width", 1);
            height = (float) js.optDouble("height", 0);
            blockType = js.optInt("block_type");
        }

    }
}
