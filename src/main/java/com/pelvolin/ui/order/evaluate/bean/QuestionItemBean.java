/*
 * One questionnaire option: name and key come from JSON, while mSelect starts false and is toggled
 * by callers; OrderEvaluateBean.getOptions collects the keys of the options whose flag is true.
 */
package com.pelvolin.ui.order.evaluate.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class QuestionItemBean implements Serializable {
    private String name;
    private String key;
    private boolean mSelect;

    public QuestionItemBean(JSONObject json) {

        if (json != null) {
            this.name = json.optString("name");
            this.key = json.optString("key");
        }
    }

    public void setmSelect(boolean mSelect) {
        this.mSelect = mSelect;
    }

    public boolean getmSelect() {
        return mSelect;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }
}
