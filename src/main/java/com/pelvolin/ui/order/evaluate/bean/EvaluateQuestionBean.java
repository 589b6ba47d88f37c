/*
 * Parses the bad-review questionnaire: title, problem text, "select", "problemKey" and a list of
 * QuestionItemBean options built from the object entries of "options". Each option's selection
 * flag is changed later, and OrderEvaluateBean reads problemKey and the keys of the selected
 * options from this bean when it builds its request values. With null input every string stays
 * null and the option list stays empty.
 */
package com.pelvolin.ui.order.evaluate.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluateQuestionBean implements Serializable {
    private String title;
    private String problem;
    private String problemKey;
    private List<QuestionItemBean> options = new ArrayList<>();
    private String select;

    public EvaluateQuestionBean(JSONObject jsonObject) {

        if (jsonObject != null) {

            this.title = jsonObject.optString("title");
            this.problem = jsonObject.optString("problem");

            this.select = jsonObject.optString("select");
            this.problemKey = jsonObject.optString("problemKey");

            JSONArray optionArray = jsonObject.optJSONArray("options");
            if (optionArray != null && optionArray.length() > 0) {
                for (int i = 0; i < optionArray.length(); i++) {
                    JSONObject itemJsonObject = optionArray.optJSONObject(i);
                    // Non-object entries are dropped, so a position in options may not match the
                    // position in the JSON array.
                    if (itemJsonObject != null) {
                        QuestionItemBean itemBean = new QuestionItemBean(itemJsonObject);
                        options.add(itemBean);
                    }
                }
            }

        }

    }

    public String getTitle() {
        return title;
    }

    public String getProblem() {
        return problem;
    }

    public String getProblemKey() {
        return problemKey;
    }

    public List<QuestionItemBean> getOptions() {
        return options;
    }

    public void setOptions(List<QuestionItemBean> options) {
        this.options = options;
    }


    public String getSelect() {
        return select;
    }
}
