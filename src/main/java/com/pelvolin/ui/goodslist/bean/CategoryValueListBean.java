/*
 * Models one filter attribute group of a category list. It holds a name, two flags kept as
 * strings, an attribute id, and a list of selectable CategoryValue entries. Parsing leaves the
 * selection and price-range flags on each value false.
 */
package com.pelvolin.ui.goodslist.bean;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryValueListBean implements Serializable {

    public String getHide_button() {
        return hide_button;
    }

    private String hide_button;

    public String getShow_price_range() {
        return show_price_range;
    }

    private String show_price_range;

    public String getAttr_id() {
        return attr_id;
    }

    private String attr_id;


    public String name;
    public List<CategoryValue> attr_list = new ArrayList<>();

    /**
     * item is annotated non-null and is read without a check.
     */
    public CategoryValueListBean(@NonNull JSONObject item) {
        name = item.optString("name");
        hide_button = item.optString("hide_button");
        show_price_range = item.optString("show_price_range");
        attr_id = item.optString("attr_id");
        JSONArray childArray = item.optJSONArray("attr_list");
        if (childArray != null) {
            final int L = childArray.length();
            // An empty array leaves attr_list as the empty list created with the object. The clear
            // has nothing to remove in a newly built instance.
            if (L > 0) {
                attr_list.clear();
                for (int i = 0; i < L; i++) {
                    attr_list.add(new CategoryValue(childArray.optJSONObject(i)));
                }
            }
        }
    }

    public static class CategoryValue implements Serializable {

        public String attr_id;
        public String attr_val;
        public boolean isSelected;
        public boolean isPriceRange;

        /**
         * Lets a value be built without JSON, with null id and value and both flags false.
         */
        public CategoryValue() {
        }

        public CategoryValue(@NonNull JSONObject item) {
            attr_id = item.optString("attr_id");
            attr_val = item.optString("attr_val");
        }
    }
}
