/*
 * Holds one quick-filter bar item parsed from JSON: display text, pictures, type, filter id and
 * tracking fields. It also holds UI state (checked, category id, expanded) that the JSON
 * constructor does not read.
 */
package com.pelvolin.ui.search.bean;

import android.support.annotation.NonNull;

import org.json.JSONObject;

public class QuickFilterIitemBean {
    public String text;
    public String pic_url;
    public String act_pic_url;
    public String type;
    public String show_type;
    public String filter_id;
    public String bi_activityname;
    public String bi_params;
    public boolean isCheck = false;
    public String cateId = "";
    public boolean cateIsSpread; // 去别是否展开
    public QuickFilterIitemBean() {
    }

    public QuickFilterIitemBean(@NonNull JSONObject obj) {
        text = obj.optString("text");
        pic_url = obj.optString("pic_url");
        act_pic_url = obj.optString("act_pic_url");
        type = obj.optString("type");
        show_type = obj.optString("show_type");
        filter_id = obj.optString("filter_id");
        bi_activityname = obj.optString("bi_activityname");
        bi_params = obj.optString("bi_params");

        // An item whose type is "2" starts checked; any other or missing type leaves isCheck
        // false.
        if ("2".equals(type)) {
            isCheck = true;
        }
    }
}
