/*
 * Parses the evaluation form payload into one bean: the delivery score from "bottomScore", an
 * optional bad-review questionnaire from "question", the top and bottom titles, and one
 * EvaluateGoodsBean per object in the "goods" array. The "goodsScore" object is parsed once into a
 * single ScoreBean that every goods item then receives. With a null JSON object all fields stay
 * null and the goods list stays empty.
 */
package com.pelvolin.ui.order.evaluate.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluateBean {
    //配送服务满意
    ScoreBean expressScoreBean;
    String topTitle;
    String bottomTitle;
    EvaluateQuestionBean questionBean;
    //评价商品对象
    List<EvaluateGoodsBean> starGoodsBeens = new ArrayList<>();


    public EvaluateBean(JSONObject jsonObject) {

        if (jsonObject != null) {

            //商品评分，每个评价商品共用
            JSONObject expressJsonObject = jsonObject.optJSONObject("goodsScore");
            // This local shadows the field of the same name; it holds the "goodsScore" parse and
            // stays null when that key is absent, in which case every goods item gets a null star
            // score.
            ScoreBean expressScoreBean = null;
            if (expressJsonObject != null) {
                expressScoreBean = new ScoreBean(expressJsonObject);
            }

            //配送服务满意
            JSONObject bottomScoreJsonObject = jsonObject.optJSONObject("bottomScore");
            // The field, unlike the local above, is filled from "bottomScore", and it is what
            // getExpressScoreBean returns.
            if (bottomScoreJsonObject != null) {
                this.expressScoreBean = new ScoreBean(bottomScoreJsonObject);
            }

            //差评问卷调查
            JSONObject questionBeanJsonObject = jsonObject.optJSONObject("question");
            if (questionBeanJsonObject != null) {
                this.questionBean = new EvaluateQuestionBean(questionBeanJsonObject);
            }

            // optString gives an empty string, not null, when the key is missing.
            this.topTitle = jsonObject.optString("topTitle");
            this.bottomTitle = jsonObject.optString("bottomTitle");

            JSONArray goodsArray = jsonObject.optJSONArray("goods");
            if (goodsArray != null && goodsArray.length() > 0) {
                for (int i = 0; i < goodsArray.length(); i++) {
                    JSONObject goodsJson = goodsArray.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so the list can be shorter
                    // than the array.
                    if (goodsJson != null) {
                        String goods_id = goodsJson.optString("goods_id");
                        String image = goodsJson.optString("image");
                        String sku_id = goodsJson.optString("sku_id");
                        String av_zvalue = goodsJson.optString("av_zvalue");
                        String av_fvalue = goodsJson.optString("av_fvalue");

                        //评价商品对象
                        EvaluateGoodsBean evaluateGoodsBean = new EvaluateGoodsBean(goods_id, image, sku_id, av_zvalue, av_fvalue);
                        // Every item receives the same ScoreBean instance, not a copy of it.
                        evaluateGoodsBean.setStarScoreBean(expressScoreBean);
                        starGoodsBeens.add(evaluateGoodsBean);
                    }
                }
            }

        }

    }


    //配送服务满意
    public ScoreBean getExpressScoreBean() {
        return expressScoreBean;
    }

    public String getTopTitle() {
        return topTitle;
    }

    public String getBottomTitle() {
        return bottomTitle;
    }

    //差评问卷调查
    public EvaluateQuestionBean getQuestionBean() {
        return questionBean;
    }

    //评价商品对象
    public List<EvaluateGoodsBean> getStarGoodsBeens() {
        return starGoodsBeens;
    }

}
