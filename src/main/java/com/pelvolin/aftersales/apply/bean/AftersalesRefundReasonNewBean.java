/*
 * Holds one refund reason's code, description and tip read from JSON, without the proof and
 * subsidy data that AftersalesRefundReasonBean carries. A null object leaves val at 0 and both
 * strings null.
 */
package com.pelvolin.aftersales.apply.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesRefundReasonNewBean implements Serializable {

    private int val;
    private String desc;
    private String tips;

    // 热修复：引用 Hack 类，避免类被预校验
    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public AftersalesRefundReasonNewBean(JSONObject obj) {
        if (obj != null) {
            val = obj.optInt("val");
            desc = obj.optString("desc");
            tips = obj.optString("tips");
        }
    }

    public int getVal() {
        return val;
    }

    public String getDesc() {
        return desc;
    }

    public String getTips() {
        return tips;
    }
}
