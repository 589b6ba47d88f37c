/*
 * Parses the refund-application JSON into a serializable holder of notice texts, two lists of
 * refund reasons and two optional refund-flow step beans. The constructor does all the work. It
 * builds each reason through AftersalesRefundReasonBean and each flow through AftersalesStepBean,
 * and the getters only hand back what was read. Apart from setReasonnotice, nothing changes the
 * object after construction.
 */
package com.pelvolin.aftersales.apply.bean;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.aftersales.common.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesRefundBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String customerServiceEntry;
    private String reasonnotice;
    private String announcement;
    private String returnCouponTip;
    private String help_url;
    /**
     * Reasons for returning goods, from the draw_goods array; it is created empty in the
     * constructor, so it is never null even when the JSON has no reasons.
     */
    private ArrayList<AftersalesRefundReasonBean> draw_goods;
    /**
     * Reasons for a money-only refund, filled from the JSON key draw_money (singular), not
     * draw_moneys; like draw_goods it is never null.
     */
    private ArrayList<AftersalesRefundReasonBean> draw_moneys;
    /**
     * url and txt are set only when a help_coupon object is present; otherwise both stay null.
     */
    private String url;
    private String txt;
    private String is_support_sevenday;
    private String coupon_contents;
    /**
     * Null unless refundstep contains drawgoodsrefundflow; the same holds for drawmoneyrefundflow
     * below, so callers must check both before use.
     */
    private AftersalesStepBean drawgoodsrefundflow;
    private AftersalesStepBean drawmoneyrefundflow;

    // 热修复：引用 Hack 类，避免类被预校验
    static {
        // Boolean.FALSE unboxes to false, so the print never runs and the block only keeps a
        // reference to Hack in the class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * jsonObj must not be null, because optJSONArray is called on it without a check; string keys
     * that are absent come back from optString as empty strings rather than null.
     */
    public AftersalesRefundBean(JSONObject jsonObj) {
        draw_goods = new ArrayList<>();
        draw_moneys = new ArrayList<>();

        //退货物原因
        JSONArray array = jsonObj.optJSONArray("draw_goods");
        if (!Utils.getInstance().isEmpty(array)) {
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject returns null for an entry that is not an object, and
                // AftersalesRefundReasonBean accepts null and keeps its defaults, so such an entry
                // still adds a bean with val 0 and null desc; for example [{...}, 5] gives two
                // beans.
                JSONObject obj1 = array.optJSONObject(i);
                AftersalesRefundReasonBean bean = new AftersalesRefundReasonBean(obj1);
                draw_goods.add(bean);
            }
        }

        customerServiceEntry = jsonObj.optString("customerServiceEntry");
        reasonnotice = jsonObj.optString("reasonnotice");
        // The JSON key is helpurl, without an underscore, even though the field is help_url.
        help_url = jsonObj.optString("helpurl");

        //退货金原因
        JSONArray array_jine = jsonObj.optJSONArray("draw_money");
        if (!Utils.getInstance().isEmpty(array_jine)) {
            for (int i = 0; i < array_jine.length(); i++) {
                JSONObject obj2 = array_jine.optJSONObject(i);
                AftersalesRefundReasonBean bean = new AftersalesRefundReasonBean(obj2);
                draw_moneys.add(bean);
            }
        }

        //帮助链接
        JSONObject help_coupon = jsonObj.optJSONObject("help_coupon");
        if (help_coupon != null) {
            url = help_coupon.optString("url");
            txt = help_coupon.optString("txt");
        }
        returnCouponTip = jsonObj.optString("returnCouponTip");
        announcement = jsonObj.optString("announcement");
        is_support_sevenday = jsonObj.optString("is_support_sevenday");
        coupon_contents = jsonObj.optString("coupon_contents");
        // The two flows are independent: a refundstep holding only drawmoneyrefundflow leaves
        // drawgoodsrefundflow null.
        JSONObject refundstep = jsonObj.optJSONObject("refundstep");
        if (refundstep != null) {
            JSONObject drawgoods = refundstep.optJSONObject("drawgoodsrefundflow");
            if (drawgoods != null) {
                drawgoodsrefundflow = new AftersalesStepBean(drawgoods);
            }
            JSONObject drawmoney = refundstep.optJSONObject("drawmoneyrefundflow");
            if (drawmoney != null) {
                drawmoneyrefundflow = new AftersalesStepBean(drawmoney);
            }

        }
    }

    public String getReasonnotice() {
        return reasonnotice;
    }

    public void setReasonnotice(String reasonnotice) {
        this.reasonnotice = reasonnotice;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public String getReturnCouponTip() {
        return returnCouponTip;
    }

    public String getUrl() {
        return url;
    }

    public String getTxt() {
        return txt;
    }

    public ArrayList<AftersalesRefundReasonBean> getDraw_goods() {
        return draw_goods;
    }

    public ArrayList<AftersalesRefundReasonBean> getDraw_moneys() {
        return draw_moneys;
    }

    public String getIs_Support_Sevenday() {
        return is_support_sevenday;
    }

    public String getCustomerServiceEntry() {
        return customerServiceEntry;
    }

    public String getCoupon_contents() {
        return coupon_contents;
    }

    public AftersalesStepBean getDrawgoodsrefundflow() {
        return drawgoodsrefundflow;
    }

    public AftersalesStepBean getDrawmoneyrefundflow() {
        return drawmoneyrefundflow;
    }

    public String getHelp_url() {
        return help_url;
    }
}
