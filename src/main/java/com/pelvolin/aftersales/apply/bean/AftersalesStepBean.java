/*
 * Parses after-sales step data from JSON: the step_contents text, the sgrealprice string and the
 * step list. It builds one AftersalesCustomerStepItem for each JSON object in the step array.
 */
package com.pelvolin.aftersales.apply.bean;

import com.base.http.utils.MiscUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesStepBean implements Serializable {

    public AftersalesStepBean(JSONObject obj){
        if (obj != null){
            step_contents = obj.optString("step_contents");
            // Kept as the raw string; it is not parsed as a number.
            sgrealprice = obj.optString("sgrealprice");
            JSONArray stepArray = obj.optJSONArray("step");
            // The loop runs only when MiscUtils.isEmpty reports the array as non-empty, and
            // non-object elements inside it are skipped.
            if (!MiscUtils.isEmpty(stepArray)){
                for (int i = 0 ;i < stepArray.length();i++){
                    JSONObject stepobj = stepArray.optJSONObject(i);
                    if (stepobj != null) {
                        AftersalesCustomerStepItem item = new AftersalesCustomerStepItem(stepobj);
                        steps.add(item);
                    }
                }
            }
        }
    }

    private String step_contents;

    private String sgrealprice;
    /**
     * Created at declaration so getSteps returns an empty list, not null, when the JSON has no
     * steps; getSteps hands out this same list.
     */
    private ArrayList<AftersalesCustomerStepItem> steps  = new ArrayList<>();

    public String getStep_contents() {
        return step_contents;
    }

    public String getSgrealprice() {
        return sgrealprice;
    }

    public List<AftersalesCustomerStepItem> getSteps() {
        return steps;
    }
}
