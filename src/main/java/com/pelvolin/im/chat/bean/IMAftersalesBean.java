package com.pelvolin.im.chat.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A goods item of an order as the chat's after-sales flows show and send it: the order goods
 * (sgid), its after-sales record when there is one (boid), and the buttons the record offers.
 * Built from the server's JSON, or from the JSON string of a goods bean (the keys match the
 * getters' names, so JSON.toJSONString of this bean reads back the same).
 */
public class IMAftersalesBean implements Serializable {

    private String goods_id = "";
    private String sgid = "";
    private String boid = "";
    private String title = "";
    private String images = "";
    private String cprice = "";
    private String num = "";
    private String av_zvalue = "";
    private String av_fvalue = "";
    private String applyTime = "";
    private String refundStatus = "";
    private String real_price = "";
    private int sourceType;
    /** The gift of the record as JSON text (kept as text so the bean stays serializable). */
    private String giftInfo = "";
    private List<IMAftersalesOprateBean> oprates = new ArrayList<IMAftersalesOprateBean>();

    public IMAftersalesBean() {
    }

    /** Reads the bean from JSON text; text that is not a JSON object leaves every field empty. */
    public IMAftersalesBean(String json) {
        this(parse(json));
    }

    public IMAftersalesBean(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        goods_id = jsonObject.optString("goods_id");
        sgid = jsonObject.optString("sgid");
        boid = jsonObject.optString("boid");
        title = jsonObject.optString("title");
        images = jsonObject.optString("images");
        cprice = jsonObject.optString("cprice");
        num = jsonObject.optString("num");
        av_zvalue = jsonObject.optString("av_zvalue");
        av_fvalue = jsonObject.optString("av_fvalue");
        applyTime = jsonObject.optString("applyTime");
        refundStatus = jsonObject.optString("refundStatus");
        real_price = jsonObject.optString("real_price");
        sourceType = jsonObject.optInt("sourceType");
        JSONObject gift = jsonObject.optJSONObject("giftInfo");
        giftInfo = gift == null ? "" : gift.toString();
        JSONArray array = jsonObject.optJSONArray("oprates");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                oprates.add(new IMAftersalesOprateBean(array.optJSONObject(i)));
            }
        }
    }

    private static JSONObject parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getSgid() {
        return sgid;
    }

    public void setSgid(String sgid) {
        this.sgid = sgid;
    }

    public String getBoid() {
        return boid;
    }

    public void setBoid(String boid) {
        this.boid = boid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getCprice() {
        return cprice;
    }

    public void setCprice(String cprice) {
        this.cprice = cprice;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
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

    public String getApplyTime() {
        return applyTime;
    }

    public String getRefundStatus() {
        return refundStatus;
    }

    public String getReal_price() {
        return real_price;
    }

    public int getSourceType() {
        return sourceType;
    }

    /** The record's gift (txt, bcontent), or null when it has none. */
    public JSONObject getGiftInfo() {
        if (TextUtils.isEmpty(giftInfo)) {
            return null;
        }
        try {
            return new JSONObject(giftInfo);
        } catch (JSONException e) {
            return null;
        }
    }

    public List<IMAftersalesOprateBean> getOprates() {
        return oprates;
    }
}
