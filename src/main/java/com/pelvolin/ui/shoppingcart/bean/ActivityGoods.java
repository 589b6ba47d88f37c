/*
 * Holds one activity block of a cart group, parsed from JSON: its id, texts, links, tag, title
 * position and the cart goods that belong to it. The JSON constructor reads each key with opt
 * defaults (0 or ""). It builds every goods item as a JPShoppingBagGoods set to view type 1.
 * CartGroup builds these objects and flattens their goods, and CartApi walks getCart_goods to
 * collect the SKUs that carry price tips.
 */
package com.pelvolin.ui.shoppingcart.bean;

import com.base.http.utils.MiscUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityGoods implements Serializable {
    private static final long serialVersionUID = 1L;

    private int activity_id;//活动id
    private String activity_line1;//一级文案
    private String activity_line2;//二级文案
    private String activity_url;//活动跳转链接
    private List<JPShoppingBagGoods> cart_goods;//商品list
    private String zg_event;
    private String zg_json;
    private String activity_tag;//活动标记
    private int activity_title_position;
    private String activity_reduce_money;//活动满减提示金额
    private String coudan_jump_url;

    public String getCoudan_jump_url() {
        return coudan_jump_url;
    }

    public void setCoudan_jump_url(String coudan_jump_url) {
        this.coudan_jump_url = coudan_jump_url;
    }

    public int getActivity_title_position() {
        return activity_title_position;
    }

    public String getActivity_tag() {
        return activity_tag;
    }

    private String activity_price;


    public int getActivity_id() {
        return activity_id;
    }


    public String getActivity_line1() {
        return activity_line1;
    }


    public String getActivity_line2() {
        return activity_line2;
    }


    public String getActivity_url() {
        return activity_url;
    }


    public List<JPShoppingBagGoods> getCart_goods() {
        return cart_goods;
    }


    public String getZg_json() {
        return zg_json;
    }

    public String getZg_event() {
        return zg_event;
    }

    /**
     * Leaves every field null or 0, including cart_goods, so callers must check the list for null,
     * as CartApi does.
     */
    public ActivityGoods(){}

    public ActivityGoods(JSONObject jobj){
        // A null object leaves the defaults, with cart_goods null.
        if(jobj != null){
            activity_id = jobj.optInt("activity_id");
            activity_price = jobj.optString("activity_price");
            // The two text lines come from the keys "activity_shared" and "activity_more_need",
            // not from keys named after the fields.
            activity_line1 = jobj.optString("activity_shared");
            activity_line2 = jobj.optString("activity_more_need");
            activity_url = jobj.optString("activity_url");
            coudan_jump_url = jobj.optString("coudan_jump_url");
            activity_tag = jobj.optString("activity_tag");
            activity_title_position = jobj.optInt("activity_title_position");
            activity_reduce_money = jobj.optString("activity_reduce_money");
            zg_event = jobj.optString("zg_event");
            zg_json = jobj.optString("zg_json");
            // For non-null input the list is never null; it is empty when cart_goods is missing or
            // empty.
            cart_goods = new ArrayList<JPShoppingBagGoods>();
            JSONArray jsonArray = jobj.optJSONArray("cart_goods");
            if(!MiscUtils.isEmpty(jsonArray)){
                for(int i=0; i < jsonArray.length(); i++){
                    JSONObject tempJObj = jsonArray.optJSONObject(i);
                    // A non-object element gives a null tempJObj, which is passed on unchanged to
                    // JPShoppingBagGoods.
                    JPShoppingBagGoods temp = new JPShoppingBagGoods(tempJObj);
                    // Every goods item parsed here gets view type 1.
                    temp.setViewType(1);
                    cart_goods.add( temp);
                }
            }

        }

    }

}
