/*
 * Serializable holder for one MultiBlockBean parsed from JSON by GoodsApi.
 */
package com.pelvolin.ui.orderpay.bean;

import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.net.GoodsApi;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Advertisement implements Serializable {

    private static final long serialVersionUID = 1L;

    public Advertisement() {
    }
    
    public Advertisement(JSONObject jsonObj) {
        // A null object or a JSONException leaves multiBlockBean null, so callers of
        // getMultiBlockBean must handle null; the exception is only printed.
        try {
            if (jsonObj != null) {
                multiBlockBean = GoodsApi.parseMultiBlockBean(jsonObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private MultiBlockBean multiBlockBean;

    public MultiBlockBean getMultiBlockBean() {
        return multiBlockBean;
    }

    public void setMultiBlockBean(MultiBlockBean multiBlockBean) {
        this.multiBlockBean = multiBlockBean;
    }
}
