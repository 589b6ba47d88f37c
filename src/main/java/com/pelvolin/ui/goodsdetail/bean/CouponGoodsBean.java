package com.pelvolin.ui.goodsdetail.bean;

import java.io.Serializable;

import org.json.JSONObject;

/** One gift goods of a gift promotion: title, price, picture and how many come with it. */
public class CouponGoodsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String price;
    private String pic;
    private int num;

    public CouponGoodsBean(JSONObject json) {
        title = json.optString("title");
        price = json.optString("price");
        pic = json.optString("pic");
        num = json.optInt("num");
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getPic() {
        return pic;
    }

    public int getNum() {
        return num;
    }
}
