package com.pelvolin.sell.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Campaign header for a sale: its type, title, link and a list of description lines.
 */
public class JPTemaiCouponBean implements Serializable {

    /**
     * Values compared against type.
     */
    public static final int TYPE_GIFT = 3;
    public static final int TYPE_CUT  = 4;

    private static final long serialVersionUID = 1L;

    public int type;  // 活动类型
    public String title;
    public String url;
    public List<String> list;

    public JPTemaiCouponBean() {

    }

    /**
     * The object must be non-null. list is always created, so it is never null, but it may be
     * empty.
     */
    public JPTemaiCouponBean(JSONObject jsonObject) {

        type = jsonObject.optInt("type");
        title = jsonObject.optString("title");
        url = jsonObject.optString("url");
        list = new ArrayList<String>();

        JSONArray array = jsonObject.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so list can be shorter than the
                // JSON array.
                if (obj != null) {
                    list.add(obj.optString("desc"));
                }
            }
        }
    }
}
