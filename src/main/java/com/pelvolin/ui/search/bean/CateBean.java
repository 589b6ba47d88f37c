/*
 * Holds one category node parsed from JSON: an id, a name and its child categories, so a nested
 * sub_cat array becomes a tree of CateBean objects built by recursive calls to this constructor.
 */
package com.pelvolin.ui.search.bean;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CateBean {

    public String id;
    public String name;
    public List<CateBean> sub_cat;

    public CateBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public CateBean() {
    }

    /**
     * A missing id or name key becomes an empty string. sub_cat stays null, not an empty list,
     * when the array is absent or has no elements, so callers must null-check it.
     */
    public CateBean(@NonNull JSONObject obj) {
        id = obj.optString("id");
        name = obj.optString("name");
        JSONArray subArray = obj.optJSONArray("sub_cat");
        if (subArray != null) {
            int length = subArray.length();
            if (length > 0) {
                sub_cat = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject subItem = subArray.optJSONObject(i);
                    CateBean subCateBean = new CateBean(subItem);
                    sub_cat.add(subCateBean);
                }
            }
        }
    }
}
