/*
 * Reads the layout fields common to blocks from JSON, after passing the same object to
 * StatistBaseBean.
 */
package com.pelvolin.ui.goodslist.bean;

import com.base.ib.statist.bean.StatistBaseBean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MultiBaseBean extends StatistBaseBean implements Serializable {

    public int blockType;

    public int divider_enabled;
    public String splitColor;
    public int margin_enabled;
    public float width;
    public float height;

    /**
     * Missing keys fall back to width 1, height 0 and 0 for both flags, and divider_enabled comes
     * from split_line. With a null object every field keeps its Java default, so width is 0 rather
     * than 1.
     */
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

    /** The statistics data of the block's parts; here the block's own, when it has one. */
    public List<String> getServerJsonList() {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(server_jsonstr)) {
            list.add(server_jsonstr);
        }
        return list;
    }
}
