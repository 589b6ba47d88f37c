/*
 * Builds one child tile of a block from a JSON object: its picture, jump link and title, an
 * optional coupon badge style, and a list of price style entries read from "priceList". Everything
 * is read in the constructor with org.json opt calls, so missing keys give empty strings or zero
 * rather than exceptions.
 */
package com.pelvolin.ui.goodslist.bean;

import com.base.ib.statist.bean.StatistBaseBean;
import com.pelvolin.ui.shoppingcart.bean.PriceStyleBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlockOnePlusThreeChildBean extends StatistBaseBean {
    public String pic_url;
    public String jump_url;
    public String title;


    /**
     * The coupon strings stay null, and the font size stays zero, when the JSON has no "coupon"
     * object.
     */
    public String coupon_text;
    public String coupon_text_color;
    public String coupon_bg_color;
    public int coupon_font_size;
    public String coupon_border_color;


    /**
     * Starts empty, so callers can iterate it even when "priceList" is absent. Entries keep the
     * array's order.
     */
    public List<PriceStyleBean> priceStyleBeanList = new ArrayList<>();

    public BlockOnePlusThreeChildBean(JSONObject jsonObject) {
        super(jsonObject);
        // A null input is replaced by an empty object, so the reads below return defaults instead
        // of throwing.
        if (null == jsonObject) {
            jsonObject = new JSONObject();
        }
        pic_url = jsonObject.optString("pic_url");
        jump_url = jsonObject.optString("jump_url");
        title = jsonObject.optString("title");
        JSONObject couponJson = jsonObject.optJSONObject("coupon");
        if (couponJson != null) {
            coupon_text = couponJson.optString("text");
            coupon_text_color = couponJson.optString("text_color");
            coupon_bg_color = couponJson.optString("bg_color");
            coupon_font_size = couponJson.optInt("font_size");
            coupon_border_color = couponJson.optString("border_color");
        }

        JSONArray priceList = jsonObject.optJSONArray("priceList");
        if (priceList != null) {
            for (int i = 0; i < priceList.length(); i++) {
                JSONObject obj = priceList.optJSONObject(i);
                PriceStyleBean bean = new PriceStyleBean();
                bean.style = obj.optInt("style");
                bean.text = obj.optString("text");
                bean.text_color = obj.optString("text_color");
                bean.bg_color = obj.optString("bg_color");
                bean.border_color = obj.optString("border_color");
                // Here font_size is read as a string, while coupon_font_size above is read as an
                // int.
                bean.font_size = obj.optString("font_size");
                bean.icon = obj.optString("icon");
                bean.rightMargin = obj.optInt("rightMargin");
                priceStyleBeanList.add(bean);
            }
        }
    }

}
