/*
 * Turns one brand entry of a JSON response into a serializable object, reading each scalar field
 * with the lenient opt accessors and then building a list of goods beans from the entry's goods
 * array. Each goods object goes to the JPBrandsListGoodsBean JSON constructor, so this bean
 * creates and holds its own list. After parsing, callers read values through getters, and a few
 * setters allow later overrides such as the count or the new flag.
 */
package com.pelvolin.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPBrandsListBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String tabname;
    private String brand_id;
    private String discount;
    private String logo_url;
    private int is_new;
    private String count;
    private String rebate;
    private String shop_name;
    private String banner_url;
    public String getBlock_type() {
        return block_type;
    }

    public void setBlock_type(String block_type) {
        this.block_type = block_type;
    }

    private String time_left;
    private String jump_url;
    private String block_type;

    public String getDiscount_info() {
        return discount_info;
    }

    private String discount_info;
    private String superscript;

    /**
     * Not null after the JSON constructor; only the no-argument constructor, or setBrandGoodsList
     * with null, leaves it null.
     */
    private ArrayList<JPBrandsListGoodsBean> brandGoodsList;

    public JPBrandsListBean() {

    }

    /**
     * Missing string keys become empty strings rather than null, so getters on a parsed bean
     * return "" for absent data.
     */
    public JPBrandsListBean(JSONObject json) {
        tabname = json.optString("tabname");
        brand_id = json.optString("brand_id");
        discount = json.optString("discount");
        logo_url = json.optString("logo_url");
        // optInt yields 0 when the key is missing or its value cannot be read as a number, so an
        // entry without the flag counts as not new.
        is_new = json.optInt("is_new");
        count = json.optString("count");
        rebate = json.optString("rebate");
        shop_name = json.optString("shop_name");
        banner_url = json.optString("banner_url");
        time_left = json.optString("time_left");
        jump_url = json.optString("jump_url");
        block_type = json.optString("block_type");
        discount_info = json.optString("discount_info");
        superscript = json.optString("superscript");
        // The list is created before the array is checked so that an entry with no goods key ends
        // up with an empty list.
        brandGoodsList = new ArrayList<JPBrandsListGoodsBean>();
        JSONArray brandsGoodsInfo = json.optJSONArray("goods");
        if(brandsGoodsInfo != null){
            for (int j = 0; j < brandsGoodsInfo.length(); j++) {
                // optJSONObject returns null for elements that are not objects, such as numbers or
                // strings; those are skipped instead of producing empty beans.
                JSONObject jsonObject = brandsGoodsInfo.optJSONObject(j);
                if(jsonObject != null){
                    brandGoodsList.add(new JPBrandsListGoodsBean(jsonObject));
                }
            }
        }
    }

    public String getTime_left() {
        return time_left;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public String getDiscount() {
        return discount;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public int getIs_new() {
        return is_new;
    }

    public String getCount() {
        return count;
    }
    public void setCount(String count) {
         this.count=count;
    }

    public String getRebate() {
        return rebate;
    }

    public String getShop_name() {
        return shop_name;
    }

    public ArrayList<JPBrandsListGoodsBean> getBrandGoodsList() {
        return brandGoodsList;
    }

    public String getTabname() {
        return tabname;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getSuperscript() {
        return superscript;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    /** The server sends the flag as text; anything but a number counts as 0 (not new). */
    public void setIs_new(String is_new) {
        try {
            // Trimming first lets padded text such as " 3 " parse as 3; a null argument throws on
            // trim and lands in the catch, giving 0.
            this.is_new = Integer.parseInt(is_new.trim());
        } catch (Exception e) {
            this.is_new = 0;
        }
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public void setBrandGoodsList(ArrayList<JPBrandsListGoodsBean> brandGoodsList) {
        this.brandGoodsList = brandGoodsList;
    }
}
