/*
 * Parses the data for the confirmation step of a points exchange: a tip text, payment methods,
 * shops, price amounts and the delivery addresses with their limits. All parsing happens once in
 * the constructor, and the class offers only getters. A null JSON object leaves every field at its
 * default: lists and strings null, count and limitNum zero.
 */
package com.pelvolin.ui.score.bean;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.orderpay.bean.JPShopInfo;
import com.pelvolin.ui.orderpay.bean.MethodBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreExchangeConfirmBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 兑换信息字符串
     */
    private String message;
    /**
     * 支付方式列表
     */
    private List<MethodBean> pay_way_list;
    /**
     * 店铺信息列表
     */
    private List<JPShopInfo> info;
    /**
     * 积分
     */
    private String points;

    /**
     * 运费
     */
    private String order_free;
    /**
     * 订单金额
     */
    private String real_price;
    /**
     * 收货地址列表
     */
    private List<JPDeliverInfo> addressList;
    /**
     * count: 收货地址总数
     * limitNum: 最大可添加数量
     * limitTips: 超出数量时的提示
     * selectedId: 当前选中的地址编号
     */
    private int count;
    /**
     * When the "address" object is missing, limitNum stays 0 and limitTips stays null.
     */
    private int limitNum;
    private String limitTips;
    private String selectedId;

    public ScoreExchangeConfirmBean(JSONObject obj) {
        if (obj != null) {
            message = obj.optString("tips");
            // The list is created whenever obj is non-null, so getPay_way_list gives an empty list
            // instead of null when "pay_way_list" is absent.
            pay_way_list = new ArrayList<MethodBean>();
            JSONArray pay_way_list_js = obj.optJSONArray("pay_way_list");

            if (!MiscUtils.isEmpty(pay_way_list_js)) {

                for (int i = 0; i < pay_way_list_js.length(); i++) {
                    // A non-object element reaches MethodBean as null; each element adds one
                    // entry, in server order.
                    JSONObject payWayObj = pay_way_list_js.optJSONObject(i);
                    pay_way_list.add(new MethodBean(payWayObj));
                }
            }

            //店铺信息
            JSONObject infoObj = obj.optJSONObject("shopInfo");
            // info exists only when "shopInfo" is present. getInfo therefore returns null when the
            // key is absent, and an empty list when it is present but lists no shops.
            if (!MiscUtils.isNull(infoObj)) {
                info = new ArrayList<JPShopInfo>();
                // "barn" shops are added before "common" shops. For example, one barn shop and two
                // common shops give index 0 for the barn shop and indexes 1 and 2 for the common
                // ones.
                JSONObject barnObj = infoObj.optJSONObject("barn");
                if (!MiscUtils.isNull(barnObj)) {
                    JSONArray barnArray = barnObj.optJSONArray("shopList");
                    // The null check sits in the loop condition, so a missing "shopList" just
                    // skips the loop.
                    for (int i = 0; barnArray != null && i < barnArray.length(); i++) {
                        info.add(new JPShopInfo(barnArray.optJSONObject(i)));
                    }
                }

                JSONObject shopObj = infoObj.optJSONObject("common");
                if (!MiscUtils.isNull(shopObj)) {
                    JSONArray shopArray = shopObj.optJSONArray("shopList");
                    for (int i = 0; shopArray != null && i < shopArray.length(); i++) {
                        info.add(new JPShopInfo(shopArray.optJSONObject(i)));
                    }
                }
            }

            // The amounts stay as strings from the response. Without an "amount" object, points,
            // order_free and real_price all remain null.
            JSONObject amountObj = obj.optJSONObject("amount");
            if (amountObj != null) {
                points = amountObj.optString("points");
                order_free = amountObj.optString("order_free");
                real_price = amountObj.optString("real_price");
            }
            // Like pay_way_list, this list is created before the "address" check, so it is never
            // null for a non-null obj.
            addressList = new ArrayList<JPDeliverInfo>();
            JSONObject addressObj = obj.optJSONObject("address");
            if (addressObj != null) {
                // count and limitNum come through optInt, so missing values read as 0.
                count = addressObj.optInt("count");
                limitNum = addressObj.optInt("limitNum");
                limitTips = addressObj.optString("limitTips");
                selectedId = addressObj.optString("selectedId");
                JSONArray addressJS = addressObj.optJSONArray("list");

                if (!MiscUtils.isEmpty(addressJS)) {

                    for (int i = 0; i < addressJS.length(); i++) {
                        JSONObject deliverObj = addressJS.optJSONObject(i);
                        // Addresses keep the server order. selectedId is stored separately and is
                        // not used to reorder or mark the list here.
                        addressList.add(new JPDeliverInfo(deliverObj));
                    }
                }
            }
        }

    }

    public int getCount() {
        return count;
    }

    public int getLimitNum() {
        return limitNum;
    }

    public String getLimitTips() {
        return limitTips;
    }

    public List<MethodBean> getPay_way_list() {
        return pay_way_list;
    }

    public List<JPDeliverInfo> getAddressList() {
        return addressList;
    }

    public String getMessage() {
        return message;
    }


    public String getPoints() {
        return points;
    }

    public String getOrder_free() {
        return order_free;
    }

    public String getReal_price() {
        return real_price;
    }

    public List<JPShopInfo> getInfo() {
        return info;
    }

    public String getSelectedId() {
        return selectedId;
    }
}
