/*
 * Parses one shopping-bag activity group from JSON: the activity's id, price, two text lines,
 * link, type and reduction amount. Its cart goods become JPShoppingBagGoods objects, each tagged
 * with its place in the bag's layout.
 */
package com.pelvolin.sell.bean;

import com.pelvolin.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityGoods implements Serializable {


    private static final long serialVersionUID = 1L;

    private int activity_id;
    private String activity_price;
    private String activity_line1;
    private String activity_line2;
    private String activity_url;
    private int activity_type;
    private List<JPShoppingBagGoods> cart_goods;
    private String activity_reduce_money;

    public ActivityGoods() {}

    /**
     * position and acitivityLast are copied onto every parsed good. With a null object all fields
     * stay default and cart_goods stays null; a missing or empty cart_goods array gives an empty
     * list.
     */
    public ActivityGoods(JSONObject jsonObject,int position,boolean acitivityLast){
        if(jsonObject!=null){
            activity_id = jsonObject.optInt("activity_id");
            activity_price = jsonObject.optString("activity_price");
            // The two display lines come from the keys activity_shared and activity_more_need.
            activity_line1 = jsonObject.optString("activity_shared");
            activity_line2 = jsonObject.optString("activity_more_need");
            activity_url = jsonObject.optString("activity_url");
            activity_type = jsonObject.optInt("activity_type");
            activity_reduce_money = jsonObject.optString("activity_reduce_money");
            cart_goods = new ArrayList<JPShoppingBagGoods>();
            JSONArray cartGoodsArray = jsonObject.optJSONArray("cart_goods");
            if(!Utils.isEmpty(cartGoodsArray)){
                JSONObject jsonObject1;
                JPShoppingBagGoods jpShoppingBagGoods;
                for(int i = 0;i<cartGoodsArray.length();i++){
                    jsonObject1 =cartGoodsArray.optJSONObject(i);
                    jpShoppingBagGoods = new JPShoppingBagGoods(jsonObject1);
                    jpShoppingBagGoods.setActivity_position(position);
                    jpShoppingBagGoods.setAcitivityLast(acitivityLast);
                    jpShoppingBagGoods.setHistory(false);
                    // The index checks mark the first and last goods; a one-element array makes
                    // its single good both first and last.
                    if(i==0){
                        jpShoppingBagGoods.setFirst(true);
                    }
                    if(i==cartGoodsArray.length()-1){
                        jpShoppingBagGoods.setLast(true);
                    }
                    // An activity_id of 0, which is also what a missing key reads as, leaves the
                    // goods unmarked as activity goods.
                    if(activity_id!=0){
                        jpShoppingBagGoods.setActivityGoods(true);
                    }
                    cart_goods.add(jpShoppingBagGoods);
                }
            }
        }
    }

    public int getActivity_type() {
        return activity_type;
    }



    public int getActivity_id() {
        return activity_id;
    }

    public String getActivity_price() {
        return activity_price;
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

    public String getActivity_reduce_money() {
        return activity_reduce_money;
    }
}
