/*
 * Parses the details of a submitted evaluation: each object in "goods" becomes an
 * EvaluateGoodsBean built from its own JSON, which reads the written content, score and image
 * URLs, and "bottomScore" becomes the delivery ScoreBean. For a null input the goods list stays
 * empty while express and bottomTitle stay null.
 */
package com.pelvolin.ui.order.evaluate.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取评价详情
 */
public class EvaluateDetailBean {
    private List<EvaluateGoodsBean> goodsBeen = new ArrayList<>();
    private ScoreBean express;
    private String bottomTitle;


    public EvaluateDetailBean(JSONObject jsonObject) {

        if (jsonObject != null) {

            JSONArray goodsArray = jsonObject.optJSONArray("goods");

            if (goodsArray != null) {
                for (int i = 0; i < goodsArray.length(); i++) {
                    JSONObject itemJsonObject = goodsArray.optJSONObject(i);
                    // Non-object entries are skipped.
                    if (itemJsonObject != null) {
                        goodsBeen.add(new EvaluateGoodsBean(itemJsonObject));
                    }
                }
            }

            JSONObject bottomScoreJsonObject = jsonObject.optJSONObject("bottomScore");
            if (bottomScoreJsonObject != null) {
                express = new ScoreBean(bottomScoreJsonObject);
            }

            // A missing key gives an empty string.
            this.bottomTitle = jsonObject.optString("bottomTitle");

        }
    }


    public String getBottomTitle() {
        return bottomTitle;
    }

    public List<EvaluateGoodsBean> getGoodsBeen() {
        return goodsBeen;
    }


    public ScoreBean getExpress() {
        return express;
    }


}
