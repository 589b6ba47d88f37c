/*
 * Holds one page of already-applied after-sales records: an AftersalesBean for each object in the
 * "ordergoods" array, plus the announcement text. It also keeps the flag that AftersalesPresenter
 * uses as its end-of-list value.
 */
package com.pelvolin.ui.aftersales.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalesBackBean implements Serializable {

    /**
     * Never null; empty when the input is null or "ordergoods" is missing or holds no objects.
     */
    private List<AftersalesBean> lists = new ArrayList<>();

    private String announcement;

    private boolean has_more_page;

    public SalesBackBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            announcement = jsonObject.optString("announcement");
            JSONArray ordergoodslists = jsonObject.optJSONArray("ordergoods");
            if (ordergoodslists != null && ordergoodslists.length() > 0) {
                for (int i = 0; i < ordergoodslists.length(); i++) {
                    JSONObject gjs = ordergoodslists.optJSONObject(i);
                    if (gjs != null) {
                        AftersalesBean afb = new AftersalesBean(gjs);
                        lists.add(afb);
                    }
                }
            }

            // A has_more_page of 1 stores false. Any other value, including a missing key read as
            // 0, stores true, and the presenter uses that as its end-of-list flag.
            if (1 == jsonObject.optInt("has_more_page")) {
                has_more_page = false;
            } else {
                has_more_page = true;
            }
        }
    }

    public List<AftersalesBean> getLists() {
        return lists;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public boolean getHas_more_page() {
        return has_more_page;
    }
}
