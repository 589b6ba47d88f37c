/*
 * Parses one page of group items with a title and a has_more_page flag, reusing
 * PayOrderBean.TuanItem for each entry.
 */
package com.pelvolin.ui.pintuan.bean;

import com.base.http.utils.MiscUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TuanListBean {
    public String title;
    public int hasMorePage;
    public List<PayOrderBean.TuanItem> tuanList;

    public TuanListBean(JSONObject json) {
        title = json.optString("title");
        hasMorePage = json.optInt("has_more_page");
        JSONArray array = json.optJSONArray("tuan_list");
        // tuanList stays null when the array is missing or reported empty, and each entry must be
        // a JSON object for TuanItem to read it.
        if (!MiscUtils.isEmpty(array)) {
            tuanList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                tuanList.add(new PayOrderBean.TuanItem(array.optJSONObject(i)));
            }
        }
    }
}
