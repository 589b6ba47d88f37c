package com.pelvolin.ui.order.evaluate.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A block of star scores (goodsScore, bottomScore, or a goods item's own): its title and one
 * ScoreItemBean per entry of "score", indexed by array position.
 */
public class ScoreBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title = "";
    private final List<ScoreItemBean> score = new ArrayList<>();

    public ScoreBean(JSONObject json) {
        if (json == null) {
            return;
        }
        title = json.optString("title");
        JSONArray array = json.optJSONArray("score");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    score.add(new ScoreItemBean(i, item));
                }
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public List<ScoreItemBean> getScore() {
        return score;
    }
}
