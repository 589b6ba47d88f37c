/*
 * Parses one refund-type option (message, title, numeric type and its reasons) from JSON, building
 * each reason as an AftersalesRefundReasonNewBean. A null object leaves every field at its
 * default.
 */
package com.pelvolin.aftersales.apply.bean;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.aftersales.common.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesRefundTypeInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String msg;
    private String title;
    private int type;
    /**
     * Stays null, not empty, unless the constructor finds a reasons array that Utils reports as
     * non-empty, so callers must check for null.
     */
    private List<AftersalesRefundReasonNewBean> refundReasonBeanList;

    // 热修复：引用 Hack 类，避免类被预校验
    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public AftersalesRefundTypeInfoBean(JSONObject obj) {
        if (obj != null) {
            msg = obj.optString("msg");
            title = obj.optString("title");
            type = obj.optInt("type");
            JSONArray reasonArray = obj.optJSONArray("reasons");
            if (!Utils.getInstance().isEmpty(reasonArray)) {
                refundReasonBeanList = new ArrayList<>();
                for (int i = 0; i < reasonArray.length(); i++) {
                    // A non-object entry gives null here, and AftersalesRefundReasonNewBean
                    // accepts null, so it still adds a reason with val 0 and null desc and tips.
                    JSONObject jsonObj = reasonArray.optJSONObject(i);
                    AftersalesRefundReasonNewBean refundReasonBean = new AftersalesRefundReasonNewBean(jsonObj);
                    refundReasonBeanList.add(refundReasonBean);
                }
            }
        }
    }


    public String getMsg() {
        return msg;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public List<AftersalesRefundReasonNewBean> getRefundReasonBeanList() {
        return refundReasonBeanList;
    }

}
