/*
 * Holds refund payment result fields as strings. The constructor only replaces a null argument
 * with an empty JSONObject and assigns none of the fields, so each stays null.
 */
package com.pelvolin.ui.orderpay.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class RefundPayReslutBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String pay_no;
    private String order_tips;
    private String pay_type;
    private String boid;
    private String pay_amount;
    private String pay_status;

    public RefundPayReslutBean(JSONObject json_payResult) {
        if (json_payResult == null) {
            json_payResult = new JSONObject();
        }

    }



}
