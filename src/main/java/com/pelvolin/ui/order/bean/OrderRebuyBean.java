/*
 * Holds a rebuy prompt: three texts, a goods list, a money summary and a createParam string map.
 * All of these are public fields. Unlike the lists in the other order beans, goods, money and
 * createParam stay null when their keys are absent, so readers must check them. The no-argument
 * constructors leave every field null.
 */
package com.pelvolin.ui.order.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderRebuyBean implements Serializable {
    public String title;
    public String tips;
    public String subTitle;
    public MoneyInfo money;
    public Map<String, String> createParam;
    public List<GoodInfo> goods;

    public OrderRebuyBean() {}
    public OrderRebuyBean(JSONObject ob) {
        title = ob.optString("title");
        tips = ob.optString("tips");
        subTitle = ob.optString("subTitle");

        JSONArray goodList = ob.optJSONArray("goods");
        // goods stays null both when the key is missing and when the array is empty. An empty
        // array therefore does not produce an empty list.
        if (null != goodList && goodList.length() > 0) {
            goods = new ArrayList<>();
            for (int i = 0, len = goodList.length(); i < len; ++ i) {
                JSONObject obj = goodList.optJSONObject(i);
                goods.add(new GoodInfo(obj));
            }
        }
        JSONObject moneyObj = ob.optJSONObject("money");
        if (null != moneyObj) {
            money = new MoneyInfo(moneyObj);
        }
        JSONObject createPay = ob.optJSONObject("createParam");
        if (null != createPay) {
            createParam = new HashMap<>();
            // Copies every key of "createParam" as a string through optString, which converts
            // non-string values to text. For example, {"a":1,"b":"x"} becomes {a="1", b="x"}.
            Iterator<String> its = createPay.keys();
            String keyName;
            while (its.hasNext()) {
                keyName = its.next();
                createParam.put(keyName, createPay.optString(keyName));
            }
        }
    }
    public static class GoodInfo implements Serializable {
        public String goods_id;
        public String sku_id;
        public String imagesTips;
        public String images;

        public GoodInfo() {}
        /**
         * Reads four strings with optString, so missing keys give empty strings. A null argument
         * is not handled.
         */
        public GoodInfo(JSONObject ob) {
            goods_id = ob.optString("goods_id");
            sku_id = ob.optString("sku_id");
            imagesTips = ob.optString("imagesTips");
            images = ob.optString("images");
        }
    }

    public static class MoneyInfo implements Serializable {
        public String discount;
        public String pay_amount;

        public MoneyInfo() {}
        /**
         * Reads the two amounts as strings. The JSON text is kept as it is, with no numeric
         * parsing.
         */
        public MoneyInfo(JSONObject ob) {
            pay_amount = ob.optString("pay_amount");
            discount = ob.optString("discount");
        }
    }
}
