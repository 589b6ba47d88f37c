/*
 * Holds one step of the after-sales flow, as built by AftersalesStepBean from each element of its
 * step array.
 */
package com.pelvolin.aftersales.apply.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 售后流程步骤项
 */
public class AftersalesCustomerStepItem implements Serializable{
    public String step_name;
    /**
     * The constructor does not read step_type from JSON, so it stays null unless assigned
     * directly.
     */
    public String step_type;
    public String step_status;

    public AftersalesCustomerStepItem(JSONObject obj){
        if (obj != null){
            step_name = obj.optString("step_name");
            step_status = obj.optString("step_status");
        }
    }

    public AftersalesCustomerStepItem() {
    }
}
