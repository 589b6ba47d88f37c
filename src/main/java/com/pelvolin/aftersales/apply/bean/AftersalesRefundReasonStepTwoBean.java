/*
 * Parses the second step of a refund reason into the refund amount, help link, three flags, proof
 * examples, subsidy coupons and flow-view step items. All parsing happens in the constructor. The
 * three lists are created first, so none of them is ever null. Flags come from optInt, so a
 * missing or non-numeric flag reads as 0.
 */
package com.pelvolin.aftersales.apply.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesRefundReasonStepTwoBean implements Serializable{

    private static final long serialVersionUID = 1L;
    private String coupon_contents;
    private List<AftersalesCouponBean> scbs;
    private List<String> lists;
    private String refundMoney;//退款金额
    private String helpurl;//帮助链接
    private int isNoteRequired;
    private int isProofRequired;
    private int isSupportPickUp;//是否支持上门拾取
    private ArrayList<AftersalesCustomerStepItem> flowView;

    // 热修复：引用 Hack 类，避免类被预校验
    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * obj must not be null, because the first optString call on it would throw a
     * NullPointerException.
     */
    public AftersalesRefundReasonStepTwoBean(JSONObject obj){
        flowView = new ArrayList<>();
        lists = new ArrayList<>();
        scbs = new ArrayList<>();
        coupon_contents = obj.optString("coupon_contents");
        refundMoney = obj.optString("refundMoney");
        helpurl = obj.optString("helpurl");
        isNoteRequired = obj.optInt("isNoteRequired");
        isProofRequired = obj.optInt("isProofRequired");
        isSupportPickUp = obj.optInt("isSupportPickUp");
        // The key here is proofeg in lower case, unlike proofEg in AftersalesRefundReasonBean; a
        // payload using the other spelling leaves lists empty.
        JSONArray proofArray = obj.optJSONArray("proofeg");
        if (proofArray != null) {
            for (int i = 0; i < proofArray.length(); i++) {
                lists.add(proofArray.optString(i));
            }
        }
        JSONArray subSidys = obj.optJSONArray("subsidy");
        if(null !=subSidys && subSidys.length()>0){
            // Entries that are not JSON objects are skipped, so scbs can hold fewer coupons than
            // the subsidy array has entries.
            for(int i=0;i<subSidys.length();i++) {
                JSONObject item = subSidys.optJSONObject(i);
                if(null !=item){
                    AftersalesCouponBean bean = new AftersalesCouponBean(item);
                    scbs.add(bean);
                }
            }
        }
        JSONArray flowViewArray = obj.optJSONArray("flowView");
        if(null !=flowViewArray && flowViewArray.length()>0){
            for(int i=0;i<flowViewArray.length();i++) {
                JSONObject item = flowViewArray.optJSONObject(i);
                // Non-object flowView entries are skipped while order is kept; for example [{...},
                // null, {...}] gives two step items.
                if(null !=item){
                    AftersalesCustomerStepItem bean = new AftersalesCustomerStepItem(item);
                    flowView.add(bean);
                }
            }
        }
    }

    public String getCoupon_contents() {
        return coupon_contents;
    }

    public String getRefundMoney() {
        return refundMoney;
    }

    public String getHelpurl() {
        return helpurl;
    }

    /**是否备注**/
    public int getIsNoteRequired() {
        return isNoteRequired;
    }

    /**是否凭证**/
    public int getIsProofRequired() {
        return isProofRequired;
    }

    /**是否支持上门拾取**/
    public int getIsSupportPickUp() {
        return isSupportPickUp;
    }

    /**
     * Returns the field itself, so a caller's changes to the list are seen by this bean.
     */
    public ArrayList<AftersalesCustomerStepItem> getFlowView() {
        return flowView;
    }
    public List<String> getLists() {
        return lists;
    }

    public List<AftersalesCouponBean> getScbs() {
        return scbs;
    }
}
