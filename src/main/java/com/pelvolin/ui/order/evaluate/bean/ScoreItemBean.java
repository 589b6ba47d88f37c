/*
 * One score row with a name, a key, a float value and its position in the score array;
 * OrderEvaluateBean sends the key and the value.
 */
package com.pelvolin.ui.order.evaluate.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ScoreItemBean implements Serializable {
    private String name;
    private String key;
    private float value;
    private int index;

    public ScoreItemBean(int index, JSONObject jsonObject) {
        this.index = index;
        this.name = jsonObject.optString("name");
        this.key = jsonObject.optString("key");
        // value stays 0 when "score" is missing, empty or not a number; e.g. "4.5" gives 4.5,
        // while "abc" throws here and is swallowed.
        try {
            if (!TextUtils.isEmpty(jsonObject.optString("score"))) {
                this.value = Float.parseFloat(jsonObject.optString("score"));
            }
        } catch (Exception ex) {
        }

    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public int getIndex() {
        return index;
    }
}
