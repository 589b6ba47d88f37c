/*
 * Holds one free-claim goods item, read from JSON by matching key names. Only getters are shown,
 * so the values are fixed once built. A null object is swapped for an empty one, so every string
 * field becomes "" and num becomes 0, never null. The nested "operate" object becomes an
 * OperateInfo that holds a button text and a jump link.
 */
package com.pelvolin.ui.shoppingcart.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 免费领商品
 */

public class FreebuyGoodItemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String goods_id;
    private String sku_id;
    private String title;
    private String goods_type;
    private String goods_name;
    private String av_zvalue;
    private String av_fvalue;
    private String cprice;
    private int num;
    private String images;
    private String gain_time;
    private String delParams;
    private OperateInfo operate;
    /**
     * Built from the "operate" object. Because null input turns into an empty object, getOperate
     * on a JSON-built item never returns null and its strings default to "".
     */
    public static class OperateInfo{
        private String btn;
        private String btnTxt;

        public String getJumpUrl() {
            return jumpUrl;
        }

        private String jumpUrl;

        public String getBtnTxt() {
            return btnTxt;
        }

        public OperateInfo(JSONObject jsonObject){
            if(jsonObject == null) jsonObject = new JSONObject();
            btn = jsonObject.optString("btn");
            btnTxt = jsonObject.optString("btnTxt");
            jumpUrl = jsonObject.optString("jumpUrl");


        }
    }

    public OperateInfo getOperate() {
        return operate;
    }


    public String getDelParams(){
        return delParams;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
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


    public String getGoods_type() {
        return goods_type;
    }


    public String getGoods_name() {
        return goods_name;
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


    public int getNum() {
        return num;
    }


    public String getImages() {
        return images;
    }


    public String getGain_time() {
        return gain_time;
    }

    public FreebuyGoodItemBean(JSONObject jsonObject){
        if(jsonObject == null) jsonObject = new JSONObject();
        goods_id = jsonObject.optString("goods_id");
        sku_id = jsonObject.optString("sku_id");
        title = jsonObject.optString("title");
        av_zvalue = jsonObject.optString("av_zvalue");
        av_fvalue = jsonObject.optString("av_fvalue");
        cprice = jsonObject.optString("cprice");
        // num is 0 when the key is missing or is not a number.
        num = jsonObject.optInt("num");
        images = jsonObject.optString("images");
        goods_type = jsonObject.optString("goods_type");
        goods_name = jsonObject.optString("goods_name");
        gain_time = jsonObject.optString("gain_time");

        delParams = jsonObject.optString("delParams");

        // Always set, since OperateInfo accepts a null object.
        operate = new OperateInfo(jsonObject.optJSONObject("operate"));
    }
}
