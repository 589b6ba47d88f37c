/*
 * Holds one goods item of the order evaluation form together with the user's input for it. The
 * constructor stores the item's position, the goods score list passed in by OrderEvaluateBean and
 * the product fields from JSON. content, imgs and showEva are filled in later through setters, and
 * OrderEvaluateBean.getGoodsScore then reads them.
 */
package com.pelvolin.ui.order.evaluate.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderGoodsEvaluateBean implements Serializable {
    private String goods_id;
    private String content;

    private ArrayList<ImgItemBean> imgs = new ArrayList<>();
    private List<ScoreItemBean> goods_scores = new ArrayList<>();
    /**
     * Position in the server's goods array; entries that were not objects still used up a
     * position, so indexes can skip numbers.
     */
    private int index;
    private String image;
    private String sku_id;
    private String av_zvalue;
    private String av_fvalue;

    private int showEvaBtn;
    /**
     * Starts at 0 and changes only through setShowEva; it is sent back as "showEva".
     */
    private int showEva;


    public OrderGoodsEvaluateBean(int index, List<ScoreItemBean> goods_scores, JSONObject jsonObject) {
        this.index = index;
        this.goods_scores = goods_scores;

        if (jsonObject != null) {
            // optInt gives 0 when the key is missing or not numeric.
            this.showEvaBtn = jsonObject.optInt("showEvaBtn");
            this.goods_id = jsonObject.optString("goods_id");
            this.image = jsonObject.optString("image");
            this.sku_id = jsonObject.optString("sku_id");
            this.av_zvalue = jsonObject.optString("av_zvalue");
            this.av_fvalue = jsonObject.optString("av_fvalue");
        }

    }

    public int getShowEva() {
        return showEva;
    }

    public void setShowEva(int showEva) {
        this.showEva = showEva;
    }

    public int getShowEvaBtn() {
        return showEvaBtn;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getContent() {
        return content;
    }

    public List<ScoreItemBean> getGoods_scores() {
        return goods_scores;
    }

    public ArrayList<ImgItemBean> getImgs() {
        return imgs;
    }


    public String getSku_id() {
        return sku_id;
    }

    public String getImage() {
        return image;
    }

    public String getAv_fvalue() {
        return av_fvalue;
    }

    public String getAv_zvalue() {
        return av_zvalue;
    }

    public int getIndex() {
        return index;
    }

    public void setImgs(ArrayList<ImgItemBean> imgs) {
        this.imgs = imgs;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
