package com.pelvolin.ui.distribution.income.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One block of the income page: its title and icon colour, the space above it, and its cells or
 * menu rows.
 */
public class IncomeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String icon_color;
    public int margin_top;
    public List<IncomeItemBean> list = new ArrayList<IncomeItemBean>();

    public IncomeBean(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        title = json.optString("title");
        icon_color = json.optString("icon_color");
        margin_top = json.optInt("margin_top");
        JSONArray array = json.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(new IncomeItemBean(array.optJSONObject(i)));
            }
        }
    }
}
