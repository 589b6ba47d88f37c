/*
 * Models one goods line read from JSON. The JSON constructor copies the scalar keys into fields,
 * then builds a tag list from the goodsTag array and a price-style list from the priceList array.
 * The no-argument constructor leaves every field null or 0 for callers that fill it through
 * setters. The two lists follow different empty rules, so after parsing callers must null-check
 * priceList but not goodsTags.
 */
package com.pelvolin.ui.orderpay.bean;

import com.pelvolin.ui.shoppingcart.bean.GoodsTagBean;
import com.pelvolin.ui.shoppingcart.bean.PriceStyleBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车商品实体类.
 */
public class JPShopGoods implements Serializable {

    private static final long serialVersionUID = 1L;

    private String goods_id;
    private String av_zid;
    private String av_fid;
    private String title;
    private String av_zvalue;
    private String av_fvalue;
    private String oprice;    // 原价
    private String cprice;    // 现价
    /**
     * num comes from optInt, so it is 0 when the key is missing or not numeric.
     */
    private int num;
    private String images;
    private int sourceType;
    private String vipicon;	//会员专享标签
    private List<GoodsTagBean> goodsTags; //商品各种标签

    //图片商品描述
    public String imagesTips;
    /**
     * imagesTips and priceList are public and have no accessors, so they are read and written
     * directly; priceList is null unless the JSON held a non-empty priceList array.
     */
    public List<PriceStyleBean> priceList;

    public JPShopGoods() {
        super();
    }

    public JPShopGoods(JSONObject json) {
        // A null json leaves the object as bare as the no-argument constructor does, and goodsTags
        // stays null.
        if (json != null) {
            goods_id = json.optString("goods_id");
            av_zid = json.optString("av_zid");
            av_fid = json.optString("av_fid");
            title = json.optString("title");
            av_zvalue = json.optString("av_zvalue");
            av_fvalue = json.optString("av_fvalue");
            oprice = json.optString("oprice");
            cprice = json.optString("cprice");
            num = json.optInt("num");
            images = json.optString("images");
            sourceType = json.optInt("sourceType");
            vipicon = json.optString("vipicon");
            // goodsTags is created before the array check, so for a non-null json it ends as an
            // empty list, not null, when goodsTag is missing.
            goodsTags = new ArrayList<GoodsTagBean>();
            JSONArray tempArray = json.optJSONArray("goodsTag");
            if (tempArray != null) {
                for (int i = 0; i < tempArray.length(); i++) {
                    // getJSONObject throws JSONException when an element is not an object; the
                    // catch prints the trace and skips only that element, so a three-element array
                    // with one bad entry yields two tags.
                    try {
                        goodsTags.add(new GoodsTagBean(tempArray.getJSONObject(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            imagesTips = json.optString("imagesTips");
            JSONArray priceArray = json.optJSONArray("priceList");
            if (priceArray != null) {
                int priceLength = priceArray.length();
                // priceList is allocated only when the array has at least one element; an empty or
                // absent priceList leaves the field null.
                if (priceLength > 0) {
                    priceList = new ArrayList<>();
                    for (int i=0; i<priceLength; i++) {
                        // optJSONObject returns null for a non-object element, and that null is
                        // passed on to PriceStyleBean rather than skipped, unlike the tag loop
                        // above.
                        JSONObject priceListObject = priceArray.optJSONObject(i);
                        priceList.add(new PriceStyleBean(priceListObject));
                    }
                }
            }

        }
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getAv_zid() {
        return av_zid;
    }

    public void setAv_zid(String av_zid) {
        this.av_zid = av_zid;
    }

    public String getAv_fid() {
        return av_fid;
    }

    public void setAv_fid(String av_fid) {
        this.av_fid = av_fid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAv_zvalue() {
        return av_zvalue;
    }

    public void setAv_zvalue(String av_zvalue) {
        this.av_zvalue = av_zvalue;
    }

    public String getAv_fvalue() {
        return av_fvalue;
    }

    public void setAv_fvalue(String av_fvalue) {
        this.av_fvalue = av_fvalue;
    }

    public String getOprice() {
        return oprice;
    }

    public void setOprice(String oprice) {
        this.oprice = oprice;
    }

    public String getCprice() {
        return cprice;
    }

    public void setCprice(String cprice) {
        this.cprice = cprice;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public List<GoodsTagBean> getGoodsTags() {
        return goodsTags;
    }

    public void setGoodsTags(List<GoodsTagBean> goodsTags) {
        this.goodsTags = goodsTags;
    }

    public String getVipicon() {
        return vipicon;
    }

    public void setVipicon(String vipicon) {
        this.vipicon = vipicon;
    }

}
