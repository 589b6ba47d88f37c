/*
 * Reads a filter's title and its choices from JSON, turning each object in "items" into a
 * JPCategoryFilterItem in array order.
 */
package com.pelvolin.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The filter of a sort list: its title and its choices ("items").
 */
public class JPCategoryFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title = "";
    private List<JPCategoryFilterItem> filterItem = new ArrayList<JPCategoryFilterItem>();

    public JPCategoryFilter() {
    }

    public JPCategoryFilter(JSONObject json) {
        if (json == null) {
            // With null input the title stays empty and the choice list stays empty but non-null.
            return;
        }
        title = json.optString("title");
        JSONArray items = json.optJSONArray("items");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                // Entries that are not objects are dropped, so the list can be shorter than the
                // array.
                if (item != null) {
                    filterItem.add(new JPCategoryFilterItem(item));
                }
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public List<JPCategoryFilterItem> getFilterItem() {
        return filterItem;
    }
}
