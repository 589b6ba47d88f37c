/*
 * Parses the combined-purchase object once, in the constructor, into fields that only getters
 * expose. The icon is built only when "icon" is a JSON object and otherwise stays null. List
 * entries that are not objects are skipped, so the package list can be shorter than the JSON
 * array.
 */
package com.pelvolin.ui.goodsdetail.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The combined-purchase offer of a goods (the "discount" object of goods/discount/detail): its
 * label, title, text with the highlighted saving, and the packages that can be bought together.
 */
public class CombinedPurchaseBean implements Serializable {

    /**
     * Fixes the serialized form's version. Serialization also needs IconStyle and the package
     * beans to be Serializable, or it throws NotSerializableException.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String highSave;
    private IconStyle icon;
    private List<CombinedPurchasePackageBean> list = new ArrayList<>();

    /**
     * The object must not be null: there is no empty fallback here, so optString on null throws a
     * NullPointerException.
     */
    public CombinedPurchaseBean(JSONObject json) {
        title = json.optString("title");
        content = json.optString("content");
        highSave = json.optString("high_save");
        if (json.optJSONObject("icon") != null) {
            icon = new IconStyle(json.optJSONObject("icon"));
        }
        JSONArray array = json.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(new CombinedPurchasePackageBean(item));
                }
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getHighSave() {
        return highSave;
    }

    public IconStyle getIcon() {
        return icon;
    }

    /**
     * Returns the live list, never null, and empty when "list" is missing.
     */
    public List<CombinedPurchasePackageBean> getList() {
        return list;
    }
}
