/*
 * Wraps a JSON array as a list of PayPurseBean, one per index, in array order.
 */
package com.pelvolin.ui.orderpay.bean;

import com.pelvolin.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PayPurseListBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<PayPurseBean> payPurseList;


    /**
     * An array that Utils.isEmpty reports as empty leaves the list null rather than empty.
     * Otherwise optJSONObject yields null for any entry that is not an object, and that null is
     * passed to PayPurseBean.
     */
    public PayPurseListBean(JSONArray jarr) {
        if(Utils.isEmpty(jarr))
        {
            return;
        }
        payPurseList = new ArrayList<PayPurseBean>();
        for (int i = 0;i <jarr.length(); i++) {
            payPurseList.add(new PayPurseBean(jarr.optJSONObject(i)));
        }

    }

    public List<PayPurseBean> getPayPurseList() {
        return payPurseList;
    }

    public void setPayPurseList(List<PayPurseBean> payPurseList) {
        this.payPurseList = payPurseList;
    }
}
