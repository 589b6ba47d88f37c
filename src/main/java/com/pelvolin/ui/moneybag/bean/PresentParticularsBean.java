/*
 * Turns a withdrawal's detail JSON into text fields and a list of progress steps. A null object
 * counts as empty, and every missing text key gives an empty string.
 */
package com.pelvolin.ui.moneybag.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A wallet withdrawal in detail (purse/presentparticulars): what kind, where to, when, and its
 * progress steps.
 */
public class PresentParticularsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String withdraw_type;
    public String withdraw_to;
    public String create_time;
    public String amount;
    public List<PresentParticularsFlowBean> flow = new ArrayList<>();

    public PresentParticularsBean(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        withdraw_type = json.optString("withdraw_type");
        withdraw_to = json.optString("withdraw_to");
        create_time = json.optString("create_time");
        amount = json.optString("amount");
        // optJSONArray gives null when flow is absent or not an array, and the step list then
        // stays empty.
        JSONArray flowArray = json.optJSONArray("flow");
        if (flowArray != null) {
            for (int i = 0; i < flowArray.length(); i++) {
                // A non-object entry comes back as null and still becomes a step with empty
                // fields, so the steps keep the array's order and count.
                flow.add(new PresentParticularsFlowBean(flowArray.optJSONObject(i)));
            }
        }
    }

    public String getWithdraw_type() {
        return withdraw_type;
    }

    public String getWithdraw_to() {
        return withdraw_to;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getAmount() {
        return amount;
    }

    public List<PresentParticularsFlowBean> getFlow() {
        return flow;
    }


}
