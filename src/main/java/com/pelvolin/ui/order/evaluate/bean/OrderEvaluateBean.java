/*
 * Parses the order evaluation form and turns the user's input back into request values. The
 * constructor reads the titles, the goods score rows, the delivery score rows and the optional
 * questionnaire, then creates one OrderGoodsEvaluateBean per goods object, all holding the single
 * goods_scores list. After the UI has filled in content, images, showEva, score values and option
 * selections, getGoodsScore, getBottomScore, getProblemKey and getOptions turn them into strings.
 * order_no is not parsed and is only set through setOrder_no.
 */
package com.pelvolin.ui.order.evaluate.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderEvaluateBean implements Serializable {
    private String topTitle;
    private String bottomTitle;
    private String showEvaUrl;
    private List<OrderGoodsEvaluateBean> orderGoodsEvaluateBeanList = new ArrayList<>();
    private String order_no;

    private List<ScoreItemBean> express_scores = new ArrayList<>();
    private List<ScoreItemBean> goods_scores = new ArrayList<>();

    private String express_score_title;

    private EvaluateQuestionBean questionBean;

    /**
     * Requires a non-null jsonObject; optString leaves missing titles as empty strings.
     */
    public OrderEvaluateBean(JSONObject jsonObject) {
        this.topTitle = jsonObject.optString("topTitle");
        this.showEvaUrl = jsonObject.optString("showEvaUrl");
        this.bottomTitle = jsonObject.optString("bottomTitle");

        //商品满意度
        parseGoodsScore(jsonObject);

        //配送服务满意度
        parseExpressScore(jsonObject);

        JSONObject questionBeanJsonObject = jsonObject.optJSONObject("question");
        if (questionBeanJsonObject != null) {
            this.questionBean = new EvaluateQuestionBean(questionBeanJsonObject);
        }

        // Every item gets the same goods_scores list, not a copy, so a score value set for one
        // item is seen by all items. The index passed is the array position, which also counts
        // skipped non-object entries.
        JSONArray goodsArray = jsonObject.optJSONArray("goods");
        if (goodsArray != null && goodsArray.length() > 0) {
            for (int i = 0; i < goodsArray.length(); i++) {
                JSONObject itemJsonObject = goodsArray.optJSONObject(i);

                if (itemJsonObject != null) {
                    //商品满意度星星初始化
                    OrderGoodsEvaluateBean itemBean = new OrderGoodsEvaluateBean(i, goods_scores, itemJsonObject);
                    orderGoodsEvaluateBeanList.add(itemBean);

                }
            }

        }


    }


    /**
     * Each ScoreItemBean keeps its array position as index; non-object entries are skipped but
     * still use up a position.
     */
    private void parseGoodsScore(JSONObject jsonObject) {
        JSONObject goodsScoreJsonObject = jsonObject.optJSONObject("goodsScore");
        if (goodsScoreJsonObject != null) {
            JSONArray scoreArray = goodsScoreJsonObject.optJSONArray("score");
            if (scoreArray != null && scoreArray.length() > 0) {
                for (int i = 0; i < scoreArray.length(); i++) {
                    JSONObject itemJsonObject = scoreArray.optJSONObject(i);
                    if (itemJsonObject != null) {
                        ScoreItemBean scoreItemBean = new ScoreItemBean(i, itemJsonObject);
                        goods_scores.add(scoreItemBean);
                    }
                }
            }
        }

    }


    /**
     * Works like parseGoodsScore on "bottomScore", also keeping its title; the rows in
     * express_scores are what getBottomScore sends.
     */
    private void parseExpressScore(JSONObject jsonObject) {
        JSONObject bottomScoreJsonObject = jsonObject.optJSONObject("bottomScore");
        if (bottomScoreJsonObject != null) {
            express_score_title = bottomScoreJsonObject.optString("title");
            JSONArray score = bottomScoreJsonObject.optJSONArray("score");
            if (score != null && score.length() > 0) {
                for (int j = 0; j < score.length(); j++) {
                    JSONObject itemJsonObject = score.optJSONObject(j);
                    if (itemJsonObject != null) {
                        ScoreItemBean scoreItemBean = new ScoreItemBean(j, itemJsonObject);
                        express_scores.add(scoreItemBean);
                    }
                }
            }
        }

    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getTopTitle() {
        return topTitle;
    }

    public String getBottomTitle() {
        return bottomTitle;
    }

    public String getShowEvaUrl() {
        return showEvaUrl;
    }

    public List<OrderGoodsEvaluateBean> getOrderGoodsEvaluateBeanList() {
        return orderGoodsEvaluateBeanList;
    }

    public String getExpress_score_title() {
        return express_score_title;
    }

    public List<ScoreItemBean> getExpress_scores() {
        return express_scores;
    }

    public EvaluateQuestionBean getQuestionBean() {
        return questionBean;
    }


    //按 sku_id 组装每个商品的评价内容、评分和图片
    public String getGoodsScore() {
        // Builds {sku_id: {goods_id, content, showEva, score: {key: value}, image: [path, ...]}};
        // e.g. sku "s1" with one score row of key "q" and value 4.0 and one image path "p" gives
        // {"s1":{...,"score":{"q":4.0},"image":["p"]}}.
        JSONObject goodsJsonObject = new JSONObject();

        for (int i = 0; i < orderGoodsEvaluateBeanList.size(); i++) {
            // The try is inside the loop, so an exception while building one item drops only that
            // item and the others are still written.
            try {
                OrderGoodsEvaluateBean orderGoodsEvaluateBean = orderGoodsEvaluateBeanList.get(i);

                JSONObject itemJsonObject = new JSONObject();
                itemJsonObject.put("goods_id", orderGoodsEvaluateBean.getGoods_id());
                itemJsonObject.put("content", orderGoodsEvaluateBean.getContent());
                itemJsonObject.put("showEva", orderGoodsEvaluateBean.getShowEva());

                //评分
                JSONObject scoreJsonObject = new JSONObject();
                // Because every item shares goods_scores, each item's score object holds the same
                // key-value pairs.
                for (int j = 0; j < orderGoodsEvaluateBean.getGoods_scores().size(); j++) {
                    ScoreItemBean scoreItemBean = orderGoodsEvaluateBean.getGoods_scores().get(j);
                    scoreJsonObject.put(scoreItemBean.getKey(), scoreItemBean.getValue());

                }
                itemJsonObject.put("score", scoreJsonObject);

                //评论图片
                JSONArray imageArray = new JSONArray();
                for (int j = 0; j < orderGoodsEvaluateBean.getImgs().size(); j++) {
                    ImgItemBean imgItemBean = orderGoodsEvaluateBean.getImgs().get(j);
                    // Only paths are sent; images that carry only a url, or an empty path, are
                    // left out.
                    if (imgItemBean != null && !TextUtils.isEmpty(imgItemBean.getPath())) {
                        imageArray.put(imgItemBean.getPath());
                    }

                }
                // The "image" key is left out entirely when no image has a path.
                if (imageArray != null && imageArray.length() > 0) {
                    itemJsonObject.put("image", imageArray);
                }

                // An item with the same sku_id as an earlier one replaces it, so only the last one
                // survives.
                goodsJsonObject.put(orderGoodsEvaluateBean.getSku_id(), itemJsonObject);


            } catch (Exception ex) {
            }
        }
        // With no goods the result is "{}".
        return goodsJsonObject.toString();
    }

    public String getBottomScore() {
        // Flattens express_scores into {key: value}; a repeated key keeps the last value and an
        // empty list gives "{}". The try wraps the whole loop, so an exception ends it there and
        // keeps the rows already written.
        JSONObject bottomJsonObject = new JSONObject();

        try {
            for (int i = 0; i < getExpress_scores().size(); i++) {
                ScoreItemBean scoreItemBean = getExpress_scores().get(i);
                bottomJsonObject.put(scoreItemBean.getKey(), scoreItemBean.getValue());

            }

        } catch (Exception ex) {
        }

        return bottomJsonObject.toString();


    }


    public String getProblemKey() {

        // Returns the questionnaire's problemKey, or an empty string when there is no
        // questionnaire.
        String problemKey = "";

        try {
            if (questionBean != null) {
                JSONArray options = new JSONArray();
                for (int i = 0; i < questionBean.getOptions().size(); i++) {
                    QuestionItemBean itemBean = questionBean.getOptions().get(i);
                    if (itemBean.getmSelect()) {
                        options.put(itemBean.getKey());
                    }

                }
                problemKey = questionBean.getProblemKey();
            }

        } catch (Exception ex) {
        }

        return problemKey;
    }


    public String getOptions() {
        // Returns a JSON array string of the keys of the selected options; e.g. options a
        // (selected), b, c (selected) give ["a","c"]. With no questionnaire or no selection it
        // returns an empty string rather than "[]".
        String optionsStr = "";
        try {
            if (questionBean != null) {
                JSONArray options = new JSONArray();
                for (int i = 0; i < questionBean.getOptions().size(); i++) {
                    QuestionItemBean itemBean = questionBean.getOptions().get(i);
                    if (itemBean.getmSelect()) {
                        options.put(itemBean.getKey());
                    }

                }
                if (options != null && options.length() > 0) {
                    optionsStr = options.toString();

                }
            }

        } catch (Exception ex) {
        }

        return optionsStr;
    }

}
