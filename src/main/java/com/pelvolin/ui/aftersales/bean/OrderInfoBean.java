/*
 * Holds one order from the can-apply list: its number, creation time and status text. For each
 * object in its "goods_list" array it adds a GoodsInfoBean, kept in array order. CanApplyBean
 * builds one of these for each order it receives.
 */
package com.pelvolin.ui.aftersales.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderInfoBean implements Serializable {

    //生成时间
    private String create_time;
    //订单号
    private String order_no;
    //订单状态描述
    private String status_msg;
    /**
     * Never null; it is empty when the input is null or "goods_list" is missing, empty or holds no
     * objects.
     */
    private ArrayList<GoodsInfoBean> goods = new ArrayList<>();



    public OrderInfoBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            order_no = jsonObject.optString("order_no");
            create_time = jsonObject.optString("create_time");
            // optString gives an empty string when the key is missing, so these fields are null
            // only when the whole input was null.
            status_msg = jsonObject.optString("status_msg");
            JSONArray goodss = jsonObject.optJSONArray("goods_list");
            if (goodss != null && goodss.length() > 0) {
                for (int i = 0; i < goodss.length(); i++) {
                    JSONObject goodssjo = goodss.optJSONObject(i);
                    if (goodssjo != null) {
                        goods.add(new GoodsInfoBean(goodssjo));
                    }
                }
            }
        }
    }



    public String getOrder_no() {
        return order_no;
    }

    public String getCreate_time() {
        return create_time;
    }


    public ArrayList<GoodsInfoBean> getGoods() {
        return goods;
    }

    public String getStatus_msg() {
        return status_msg;
    }
}
