/*
 * Holds one goods line inside a JPShopInfo: goods_id, av_zid and av_fid, the title, av_zvalue and
 * av_fvalue, two prices, a quantity and an image string. The JSON constructor copies each key with
 * optString or optInt, so missing keys become empty strings or 0. The no-argument constructor
 * leaves every field null or 0 for the setters to fill.
 */
package com.pelvolin.sell.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class JPShopGoods implements Serializable {
    private static final long serialVersionUID = 1L;
    private String goods_id;
    private String av_zid;
    private String av_fid;
    private String title;
    private String av_zvalue;
    private String av_fvalue;
    /**
     * oprice and cprice stay as the server's strings and are never parsed, so comparing or summing
     * them needs a conversion first.
     */
    private String oprice;
    private String cprice;
    /**
     * The only numeric field. optInt gives 0 for a missing or non-numeric num, so 0 can mean
     * either an absent value or a zero quantity.
     */
    private int num;
    private String images;
    public JPShopGoods(){

    }
    /**
     * A null json leaves all fields exactly as the no-argument constructor does.
     */
    public JPShopGoods(JSONObject json) {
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
}
