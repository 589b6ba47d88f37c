/*
 * Holds one product in the evaluation flow: its ids, image, spec values, written content, a star
 * ScoreBean and a list of review images. The five-argument constructor is what EvaluateBean uses
 * for a product still to be rated; it leaves content null and imgs empty, and the score is set
 * afterwards through setStarScoreBean. The JSON constructor reads an already submitted review,
 * building the score from the whole item object and turning each non-empty "scoreImage" entry into
 * an ImgItemBean.
 */
package com.pelvolin.ui.order.evaluate.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluateGoodsBean implements Serializable {
    private String goods_id;
    private String image;
    private String sku_id;
    private String av_zvalue;
    private String av_fvalue;
    private String content;

    /**
     * Public and replaceable through setImgs, so callers may hold a different list than the one
     * created here.
     */
    public ArrayList<ImgItemBean> imgs = new ArrayList<>();

    //星级评分
    private ScoreBean starScoreBean;

    public EvaluateGoodsBean(String goods_id, String image, String sku_id, String av_zvalue, String av_fvalue) {
        this.goods_id = goods_id;
        this.image = image;
        this.sku_id = sku_id;
        this.av_zvalue = av_zvalue;
        this.av_fvalue = av_fvalue;
    }

    public EvaluateGoodsBean(JSONObject jsonObject) {

        if (jsonObject != null) {

            this.goods_id = jsonObject.optString("goods_id");
            this.image = jsonObject.optString("image");
            this.sku_id = jsonObject.optString("sku_id");
            this.av_zvalue = jsonObject.optString("av_zvalue");
            this.av_fvalue = jsonObject.optString("av_fvalue");

            this.content = jsonObject.optString("content");

            //星级评分
            this.starScoreBean = new ScoreBean(jsonObject);

            JSONArray scoreImageArray = jsonObject.optJSONArray("scoreImage");
            if (scoreImageArray != null && scoreImageArray.length() > 0) {
                for (int i = 0; i < scoreImageArray.length(); i++) {
                    String imageUrl = scoreImageArray.optString(i);
                    // Only non-empty strings become images; the URL is set while path stays null.
                    if (!TextUtils.isEmpty(imageUrl)) {
                        ImgItemBean itemBean = new ImgItemBean();
                        itemBean.setUrl(imageUrl);
                        imgs.add(itemBean);
                    }

                }
            }

        }
    }

    public String getAv_fvalue() {
        return av_fvalue;
    }

    public String getAv_zvalue() {
        return av_zvalue;
    }

    public String getImage() {
        return image;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getSku_id() {
        return sku_id;
    }


    public void setStarScoreBean(ScoreBean starScoreBean) {
        this.starScoreBean = starScoreBean;
    }

    public ScoreBean getStarScoreBean() {
        return starScoreBean;
    }

    public ArrayList<ImgItemBean> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<ImgItemBean> imgs) {
        this.imgs = imgs;
    }


    public String getContent() {
        return content;
    }
}
