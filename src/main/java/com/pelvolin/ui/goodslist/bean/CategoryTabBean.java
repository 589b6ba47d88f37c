/*
 * Holds one category tab, built either field by field or from a JSON object, with an optional list
 * of child tabs parsed from its "sub" array. The JSON constructor reads each key with org.json's
 * opt methods, so missing keys become empty strings or 0 rather than errors.
 */
package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryTabBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String type;
    private String value;
    private String title;
    private String item;
    private String pic_tab;
    /**
     * Both colors default to empty strings and are set only through setters; the JSON constructor
     * reads neither.
     */
    private String act_color="";
    private String color="";

    private String bubble;
    private int hide_ads = 0;
    /**
     * Empty by default, so the hand-built constructors leave catname and cid non-null, unlike
     * pic_tab and bubble.
     */
    private String catname="";
    private String cid="";

    /**
     * Null after the no-arg constructor and in each child built from the "sub" array; otherwise it
     * is whatever list a constructor or setter supplied.
     */
    private ArrayList<CategoryTabBean> subCategory;

    public CategoryTabBean() {

    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public CategoryTabBean(String type, String value, String title, String item, ArrayList<CategoryTabBean> subCategory) {
        this.type = type;
        this.value = value;
        this.title = title;
        this.item = item;
        this.subCategory = subCategory;
    }

    /**
     * Same as the five-argument constructor except that item stays null.
     */
    public CategoryTabBean(String type, String value, String title,
                           ArrayList<CategoryTabBean> subCategory) {
        super();
        this.type = type;
        this.value = value;
        this.title = title;
        this.subCategory = subCategory;
    }

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public int getHide_ads() {
        return hide_ads;
    }

    public void setHide_ads(int hide_ads) {
        this.hide_ads = hide_ads;
    }

    public CategoryTabBean(JSONObject json) {
        this.type = json.optString("type");
        // The "link" key is stored as value, which getValue returns.
        this.value = json.optString("link");
        this.title = json.optString("title");
        this.item = json.optString("item");
        this.pic_tab=json.optString("pic_tab");
        this.bubble=json.optString("bubble");
        this.catname = json.optString("catname");
        // optInt gives 0 when the key is missing or not numeric, matching the field's default.
        this.hide_ads = json.optInt("hide_ads");
        this.cid = json.optString("cid");


        // Created even when "sub" is absent, so a tab built from JSON always has a non-null,
        // possibly empty child list.
        this.subCategory = new ArrayList<>();
        JSONArray subArray = json.optJSONArray("sub");
        if (subArray != null) {
            for (int i = 0; i < subArray.length(); i++) {
                JSONObject job = subArray.optJSONObject(i);
                // Children copy only type, link, title and item and get a null child list, so
                // nesting stops at one level and any deeper "sub" arrays are ignored.
                CategoryTabBean bean = new CategoryTabBean(job.optString("type"),
                        job.optString("link"), job.optString("title"), job.optString("item"), null);
                this.subCategory.add(bean);
            }
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<CategoryTabBean> getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(ArrayList<CategoryTabBean> subCategory) {
        this.subCategory = subCategory;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getPic_tab() {
        return pic_tab;
    }

    public void setPic_tab(String pic_tab) {
        this.pic_tab = pic_tab;
    }

    public String getBubble() {
        return bubble;
    }

    public void setBubble(String bubble) {
        this.bubble = bubble;
    }

    public String getAct_color() {
        return act_color;
    }

    public void setAct_color(String act_color) {
        this.act_color = act_color;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
