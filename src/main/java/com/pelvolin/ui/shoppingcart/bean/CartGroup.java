/*
 * Holds one group of the cart list, parsed from JSON: its name, type, icon, link, coupon request
 * id, seller id, postage info, optional store icon and its activities with their goods. The
 * constructor builds the activity list and also a flat goodsList that joins every activity's goods
 * in order. Callers can therefore read the goods either per activity or all together. CartApi
 * reads the nested form through getActivityList.
 */
package com.pelvolin.ui.shoppingcart.bean;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.favor.bean.IconBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车list接口反参
 *
 */
public class CartGroup implements Serializable {
    private String name;//分组名称
    private int type;//类型
    private String icon;
    private String jump_url;
    private String req_coupons_id;
    private String sellerId;

    public IconBean store_icon;

    public String getName() {
        return name;
    }


    public int getType() {
        return type;
    }


    public String getIcon() {
        return icon;
    }


    public String getJump_url() {
        return jump_url;
    }


    public String getReq_coupons_id() {
        return req_coupons_id;
    }


    public String getSellerId() {
        return sellerId;
    }


    public List<ActivityGoods> getActivityList() {
        return activityList;
    }


    public PostageInfo getPostageBean() {
        return postageBean;
    }


    //商品活动list
    private List<ActivityGoods> activityList;
    /**
     * Holds the same JPShoppingBagGoods objects that the activities hold, since addAll adds
     * references. A change made to an item through one list shows in the other.
     */
    private List<JPShoppingBagGoods> goodsList;


    public List<JPShoppingBagGoods> getGoodsList(){
        return goodsList;
    }
    //运费信息
    private PostageInfo postageBean;

    /**
     * A null object is swapped for an empty one, so desc and url become "" and never null.
     */
    public static class PostageInfo{
        private String desc;
        private String url;

        public PostageInfo(JSONObject jobj){
            if(jobj == null) jobj = new JSONObject();
            desc = jobj.optString("desc");
            url = jobj.optString("url");

        }


        public String getDesc() {
            return desc;
        }

        public String getUrl() {
            return url;
        }
    }


    public CartGroup(){}

    public CartGroup(JSONObject jsonObject){
        if(jsonObject != null){
            name = jsonObject.optString("name");
            type = jsonObject.optInt("type");
            icon = jsonObject.optString("icon");
            jump_url = jsonObject.optString("jump_url");
            req_coupons_id = jsonObject.optString("req_coupons_id");
            sellerId = jsonObject.optString("sellerId");
            // activityList is always created, but goodsList is created only when the array is
            // non-empty. With no "activity_goods" key there is an empty activityList and a null
            // goodsList.
            activityList = new ArrayList<ActivityGoods>();
            JSONArray jsonArray = jsonObject.optJSONArray("activity_goods");
            if(!MiscUtils.isEmpty(jsonArray)){
                goodsList = new ArrayList<>();
                for(int i = 0;i<jsonArray.length();i++){
                    ActivityGoods activityGoods = new ActivityGoods(jsonArray.optJSONObject(i));
                    activityList.add(activityGoods);
                    // Appends in activity order. Activities holding 2 and then 3 goods give a
                    // goodsList of 5, the first activity's goods first.
                    goodsList.addAll(activityGoods.getCart_goods());
                }
            }


            // Always set, even when "postage" is missing, because PostageInfo accepts null.
            postageBean = new PostageInfo(jsonObject.optJSONObject("postage"));
            JSONObject jobj = jsonObject.optJSONObject("store_icon");
            // store_icon stays null when the key is missing or is not an object.
            if(jobj!=null){
                store_icon = new IconBean(jobj);
            }

        }

    }


}
