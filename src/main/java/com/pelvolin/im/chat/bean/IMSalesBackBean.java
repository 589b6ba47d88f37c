/*
 * Reads the "lists" array of a response into IMAftersalesBean records; a null object or an absent
 * array leaves the list empty.
 */
package com.pelvolin.im.chat.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of the user's after-sales records ("lists").
 */
public class IMSalesBackBean {

    private final List<IMAftersalesBean> lists = new ArrayList<IMAftersalesBean>();

    public IMSalesBackBean(JSONObject jsonObject) {
        JSONArray array = jsonObject == null ? null : jsonObject.optJSONArray("lists");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // A non-object element arrives as null and still adds a bean with empty fields, so
                // positions match the array.
                lists.add(new IMAftersalesBean(array.optJSONObject(i)));
            }
        }
    }

    public List<IMAftersalesBean> getLists() {
        return lists;
    }
}
