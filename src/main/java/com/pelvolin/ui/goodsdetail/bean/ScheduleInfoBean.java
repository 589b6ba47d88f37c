/*
 * Holds brand, delivery and link data parsed once in the constructor from a JSON object. Every
 * nested lookup goes through getNoNullSelf, which swaps a null object for an empty one. As a
 * result, even a null or missing object yields a complete bean with empty strings, a zero
 * is_haitao, and non-null icon, entry_addrs and jump_button.
 */
package com.pelvolin.ui.goodsdetail.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleInfoBean {

    private String logo_url;
    private String brand_title;
    private IconStyle icon;
    private String delivery_place;
    private String express;
    private String freight_info;
    private int is_haitao;
    private List<EntryAddr> entry_addrs;
    private String logo_jump;
    private JumpButton jump_button;
    private String store_info;
    private String bi_activityname;

    public JumpButton getJump_button() {
        return jump_button;
    }

    /**
     * A null argument is accepted and replaced by an empty object, so every optString falls back
     * to an empty string. entry_addrs is always a new list, empty when "entry_addrs" is missing or
     * has no items.
     */
    public ScheduleInfoBean(JSONObject jsonObject) {
        jsonObject = getNoNullSelf(jsonObject);
        logo_url = jsonObject.optString("logo_url");
        logo_jump = jsonObject.optString("logo_jump");
        brand_title = jsonObject.optString("brand_title");
        JSONObject iconObject = jsonObject.optJSONObject("icon");
        JSONObject iconJson = getNoNullSelf(iconObject);
        icon = new IconStyle();
        icon.border_color = iconJson.optString("border_color");
        icon.text_color = iconJson.optString("text_color");
        icon.text = iconJson.optString("text");
        icon.bg_color = iconJson.optString("bg_color");
        delivery_place = jsonObject.optString("delivery_place");
        express = jsonObject.optString("express");
        freight_info = jsonObject.optString("freight_info");
        is_haitao = jsonObject.optInt("is_haitao");
        entry_addrs = new ArrayList<>();
        JSONArray entryArray = jsonObject.optJSONArray("entry_addrs");
        // Every slot produces an EntryAddr, even one that is not a JSON object; such a slot gets
        // blank desc and jump_url instead of being skipped. Example: [{"desc":"a"}, 3] gives two
        // entries, the second one blank.
        if (entryArray != null && entryArray.length() != 0) {
            for (int i = 0; i < entryArray.length(); i++) {
                EntryAddr entryAddr = new EntryAddr();
                JSONObject entryObject = entryArray.optJSONObject(i);
                JSONObject json = getNoNullSelf(entryObject);
                entryAddr.desc = json.optString("desc");
                entryAddr.jump_url = json.optString("jump_url");
                entry_addrs.add(entryAddr);
            }
        }

        // Built even when "jump_button" is missing, so getJump_button never returns null after
        // construction.
        jump_button = new JumpButton(jsonObject.optJSONObject("jump_button"));

        store_info = jsonObject.optString("store_info");
        bi_activityname = jsonObject.optString("bi_activityname");
    }

    /**
     * Returns a new empty JSONObject for null, so callers can use opt* reads without their own
     * null checks.
     */
    private JSONObject getNoNullSelf(JSONObject jsonObject) {
        return jsonObject == null ? new JSONObject() : jsonObject;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getBrand_title() {
        return brand_title;
    }

    public IconStyle getIcon() {
        return icon;
    }

    public String getDelivery_place() {
        return delivery_place;
    }

    public String getExpress() {
        return express;
    }

    public String getFreight_info() {
        return freight_info;
    }

    public int getIs_haitao() {
        return is_haitao;
    }

    public List<EntryAddr> getEntry_addrs() {
        return entry_addrs;
    }

    public String getLogo_jump() {
        return logo_jump;
    }

    public String getStore_info() {
        return store_info;
    }

    public String getBi_activityname() {
        return bi_activityname;
    }

    /**
     * Fields are private with no setters; the enclosing constructor fills them directly, which
     * nested classes allow.
     */
    public class EntryAddr {
        private String desc;
        private String jump_url;

        public String getDesc() {
            return desc;
        }

        public String getJump_url() {
            return jump_url;
        }
    }


    /**
     * Non-static inner class whose constructor calls the outer getNoNullSelf, so it can only be
     * created through a ScheduleInfoBean instance; its public fields can also be written directly.
     */
    public class JumpButton {

        public JumpButton(JSONObject jsonObject) {

            JSONObject jumpJson = getNoNullSelf(jsonObject);
            desc = jumpJson.optString("desc");
            jump_url = jumpJson.optString("jump_url");
        }

        public String getDesc() {
            return desc;
        }

        public String getJump_url() {
            return jump_url;
        }

        public String desc;
        public String jump_url;

    }

}
