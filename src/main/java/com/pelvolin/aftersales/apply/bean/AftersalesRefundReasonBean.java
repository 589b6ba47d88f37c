/*
 * Turns one refund-reason JSON object into a bean holding its code, text, tips, proof examples and
 * subsidy coupons, building each coupon through AftersalesCouponBean. A null object is allowed and
 * yields a bean with val and need_toast at 0, null strings and two empty lists.
 */
package com.pelvolin.aftersales.apply.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesRefundReasonBean implements Serializable {

    private int val;
    private String desc;
    private String need_proof;
    private String tips;
    /**
     * Proof example strings from proofEg, kept in array order; never null after construction.
     */
    private List<String> lists;
    private int need_toast;
    /**
     * Package-private, unlike the other fields; it holds the subsidy coupons and is never null
     * after construction.
     */
    List<AftersalesCouponBean> scbs;

    // 热修复：引用 Hack 类，避免类被预校验
    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public AftersalesRefundReasonBean(JSONObject obj) {
        // Both lists are created before the null check, so getLists and getScbs return empty lists
        // rather than null even for a null obj.
        lists = new ArrayList<>();
        scbs = new ArrayList<>();
        if (obj != null) {
            val = obj.optInt("val");
            desc = obj.optString("desc");
            need_proof = obj.optString("need_proof");
            tips = obj.optString("tips");
            need_toast = obj.optInt("need_toast");
            // The key is proofEg with a capital E, while AftersalesRefundReasonStepTwoBean reads
            // proofeg; org.json keys are case-sensitive.
            JSONArray proofArray = obj.optJSONArray("proofEg");
            if (proofArray != null) {
                for (int i = 0; i < proofArray.length(); i++) {
                    // optString converts non-string entries to text, so a number 3 in the array
                    // becomes the string 3.
                    lists.add(proofArray.optString(i));
                }
            }

            JSONArray subSidys = obj.optJSONArray("subsidy");
            if(null !=subSidys && subSidys.length()>0){
                for(int i=0;i<subSidys.length();i++) {
                    JSONObject item = subSidys.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so scbs can be shorter than
                    // the subsidy array.
                    if(null !=item){
                        AftersalesCouponBean bean = new AftersalesCouponBean(item);
                        scbs.add(bean);
                    }
                }
            }
        }
    }

    public int getVal() {
        return val;
    }

    public String getDesc() {
        return desc;
    }

    public String getNeed_proof() {
        return need_proof;
    }

    public String getTips() {
        return tips;
    }

    public List<String> getLists() {
        return lists;
    }

    public int getNeed_toast() {
        return need_toast;
    }

    public List<AftersalesCouponBean> getScbs() {
        return scbs;
    }
}
