package com.pelvolin.aftersales.apply.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One group of after-sales types (an entry of the type page's "list"): its title and the types
 * under it ("types", each an AftersalesTypeItemBean).
 */
public class AftersalesTypeInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String title;
    private List<AftersalesTypeItemBean> types;

    public AftersalesTypeInfoBean(JSONObject obj) {
        types = new ArrayList<AftersalesTypeItemBean>();
        title = obj.optString("title");
        JSONArray array = obj.optJSONArray("types");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    types.add(new AftersalesTypeItemBean(item));
                }
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public List<AftersalesTypeItemBean> getTypes() {
        return types;
    }
}
