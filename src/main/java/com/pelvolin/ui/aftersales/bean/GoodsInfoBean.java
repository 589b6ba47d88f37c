/*
 * Holds one goods line of an order, read from a JSON object with opt getters so missing keys
 * become empty strings. It builds an AftersalesOprateBean for each object in its "operate" array.
 * It is the innermost level of the CanApplyBean, OrderInfoBean, GoodsInfoBean tree that the
 * can-apply list is parsed into.
 */
package com.pelvolin.ui.aftersales.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsInfoBean implements Serializable {

    //商品id
    private String goods_id;
    //sku_id
    private String sku_id;
    //商品的标题
    private String title;
    //商品尺码
    private String av_zvalue;
    //商品颜色
    private String av_fvalue;
    //现价
    private String cprice;
    //商品图片
    private String images;
    //商品数量
    private String num;
    //是否支持7天无理由
    private String isSupport7DayRefund;

    private String sgid;
    private String boid;

    /**
     * Never null; it stays empty when the input is null, has no "operate" key, or the array holds
     * no objects.
     */
    private List<AftersalesOprateBean> oprateBeans = new ArrayList<>();

    public GoodsInfoBean(JSONObject jsonObject) {
        // A null object leaves every string field null rather than empty, unlike a present object
        // with missing keys.
        if (jsonObject != null) {
            goods_id = jsonObject.optString("goods_id");
            sku_id = jsonObject.optString("sku_id");
            title = jsonObject.optString("title");
            av_zvalue = jsonObject.optString("av_zvalue");
            av_fvalue = jsonObject.optString("av_fvalue");
            cprice = jsonObject.optString("cprice");
            images = jsonObject.optString("images");
            num = jsonObject.optString("num");
            // Kept as the raw JSON string; no conversion to a boolean is done here.
            isSupport7DayRefund = jsonObject.optString("isSupport7DayRefund");
            sgid = jsonObject.optString("sgid");
            boid = jsonObject.optString("boid");

            // Buttons are read from the "operate" key here, while AftersalesBean reads its buttons
            // from "oprate".
            JSONArray operatearr = jsonObject.optJSONArray("operate");
            if (operatearr != null && operatearr.length() > 0) {
                for (int i = 0; i < operatearr.length(); i++) {
                    JSONObject operatejo = operatearr.optJSONObject(i);
                    // Items that are not JSON objects are skipped, so the list can be shorter than
                    // the array.
                    if (operatejo != null) {
                        oprateBeans.add(new AftersalesOprateBean(operatejo));
                    }
                }
            }
        }
    }



    public String getGoods_id() {
        return goods_id;
    }

    public String getSku_id() {
        return sku_id;
    }

    public String getTitle() {
        return title;
    }

    public String getAv_zvalue() {
        return av_zvalue;
    }

    public String getAv_fvalue() {
        return av_fvalue;
    }

    public String getCprice() {
        return cprice;
    }

    public String getImages() {
        return images;
    }

    public String getNum() {
        return num;
    }

    public String getIsSupport7DayRefund() {
        return isSupport7DayRefund;
    }

    public List<AftersalesOprateBean> getOprateBeans() {
        return oprateBeans;
    }

    public String getSgid() {
        return sgid;
    }

    public String getBoid() {
        return boid;
    }
}
