/*
 * Holds a repayment confirmation read from JSON: the refund_price and boid strings plus the list
 * of offered payment methods, with each element handed to MethodBean.
 */
package com.pelvolin.ui.orderpay.bean;

import com.base.http.utils.MiscUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RepaymentConfirmBean implements Serializable{
    private static final long serialVersionUID = 1L;

    private String refund_price;

    /**
     * pay_way_list has no setter; only the constructor fills it, but the getter hands out the list
     * itself.
     */
    private List<MethodBean> pay_way_list;

    private String boid;


    public RepaymentConfirmBean(JSONObject json) {
        // Null input becomes an empty object, which gives empty strings and an empty method list
        // instead of nulls.
        if (json == null) {
            json = new JSONObject();
        }

        setRefund_price(json.optString("refund_price"));
        setBoid(json.optString("boid"));
        pay_way_list = new ArrayList<MethodBean>();
        JSONArray jsonArray = json.optJSONArray("pay_way_list");
        if (!MiscUtils.isEmpty(jsonArray)) {
            for (int i=0;i<jsonArray.length();i++) {
                pay_way_list.add(new MethodBean(jsonArray.optJSONObject(i)));
            }
        }
    }

    public String getRefund_price() {
        return refund_price;
    }

    public void setRefund_price(String refund_price) {
        this.refund_price = refund_price;
    }

    public List<MethodBean> getPay_way_list() {
        return pay_way_list;
    }

    public String getBoid() {
        return boid;
    }

    public void setBoid(String boid) {
        this.boid = boid;
    }
}
