/*
 * Turns one trace entry of the money-trace reply into a bean. Each element of its flow array
 * becomes an AftersalesFlowBean, kept in array order, and a viewinfo object becomes a nested
 * view-info bean. Five string fields are copied, and any key missing from the object reads as an
 * empty string.
 */
package com.pelvolin.aftersales.moneytrace.bean;

import com.pelvolin.aftersales.apply.bean.AftersalesFlowBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;


public class AftersalesWhereMoneyBean implements Serializable {
    /**
     * Stays null when the entry has no viewinfo object, so callers of getSvib must check for null.
     */
    private AftersalesViewInfoBean svib;
    private String title;
    private String exitFrom;
    private String orderAmount;
    private String jump_url;
    /**
     * Starts empty and is only appended to, so getSfbs never returns null; an absent or empty flow
     * array leaves it empty.
     */
    private List<AftersalesFlowBean> sfbs = new ArrayList<AftersalesFlowBean>();

    public String refundTips ;
    public AftersalesWhereMoneyBean(JSONObject jsonObject) {
        JSONArray flowArray = jsonObject.optJSONArray("flow");
        if (flowArray != null && flowArray.length() > 0) {
            for (int j = 0; j < flowArray.length(); j++) {
                JSONObject flowObject = flowArray.optJSONObject(j);
                sfbs.add(new AftersalesFlowBean(flowObject));
            }
        }

        JSONObject viewinfoObject = jsonObject.optJSONObject("viewinfo");
        if(viewinfoObject!=null){
            svib = new AftersalesViewInfoBean(viewinfoObject);
        }
        // exitFrom is filled from payTypeName, not from a key of its own name.
        exitFrom = jsonObject.optString("payTypeName");
        title = jsonObject.optString("title");
        orderAmount = jsonObject.optString("order_amount");
        jump_url = jsonObject.optString("jump_url");

        refundTips = jsonObject.optString("refundTips");
    }

    public List<AftersalesFlowBean> getSfbs() {
        return sfbs;
    }

    public AftersalesViewInfoBean getSvib() {
        return svib;
    }

    public String getExitFrom() {
        return exitFrom;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getTitle() {
        return title;
    }

    public String getJump_url() {
        return jump_url;
    }
}
