/*
 * Parses the JSON of one after-sales refund into a single object that screens read through
 * getters. All the work happens in the constructor. Top-level scalars are read directly, nested
 * objects such as applyInfo, sellerInfo, messages and amountInfo are flattened into fields, and
 * arrays and sub-objects go to their own bean constructors. When the JSON is present, missing
 * scalars fall back to what optString, optInt and optLong give for absent keys (empty string or
 * 0), while absent sub-objects leave reference fields null. setBuyerInfo is the only setter, and
 * the getters return the bean's own list and map instances.
 */
package com.pelvolin.aftersales.detail.bean;

import com.base.http.utils.MiscUtils;
import com.pelvolin.aftersales.apply.bean.AftersalesBuyerInfoBean;
import com.pelvolin.aftersales.apply.bean.AftersalesCouponBean;
import com.pelvolin.aftersales.apply.bean.AftersalesCustomerStepItem;
import com.pelvolin.aftersales.apply.bean.AftersalesFlowBean;
import com.pelvolin.aftersales.apply.bean.AftersalesModifyInfoBean;
import com.pelvolin.aftersales.apply.bean.GiftInfoBean;
import com.pelvolin.aftersales.delivery.bean.AftersalesDeliveryBean;
import com.pelvolin.aftersales.moneytrace.bean.AftersalesViewInfoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesRefundInfoBean implements Serializable{


    /**
     * Read with optLong, so it is 0 when the key is missing.
     */
    private long expire;
    private String operate_time;
    private String helpurl;

    private String apply_time;
    private int left_num;
    private String reason;
    private String type;
    private String order_no;
    private String goods_nums;
    private String typeDesc;
    private String reasonID;
    private String pickUpType;

    private String boid;
    /**
     * Returned by two getters, getDeal_status and getDealStatus, which give the same value.
     */
    private int dealStatus;

    private String seller_name;
    /**
     * Address and phone are stored after MiscUtils.decrypt has processed the server strings.
     */
    private String seller_adress;
    private String seller_phone;
    /**
     * Null when the reply has no "express" object.
     */
    private AftersalesDeliveryBean express;
    private String shop_name;
    private String pageTitle;

    private int apply_num;
    private String applyMaxErr;
    private String cusSerInterApplyNotice;
    /**
     * Package-private, unlike its neighbours, so same-package code can read it without the getter.
     */
    int consult_max_id;

    private String express_money;
    private int show_remind_seller;

    private int reapply_status;
    private int customer_apply_status;
    private String reapplyErr;
    private String cusSerInterErr;
    private long customer_deal_time;
    private String refuseReason;
    private String returnAddrTips;

    /**
     * Stays null unless the "flow" array has at least one element. items, subsidys and obs instead
     * start as empty lists, so callers must null-check flows only.
     */
    private List<AftersalesFlowBean> flows;
    private AftersalesViewInfoBean svib;
    private  List<AftersalesCustomerStepItem> items = new ArrayList<>();

    /**
     * Empty unless "amountInfo" is present. When it is, all eleven keys are filled in, with an
     * empty string for any missing field.
     */
    private Map<String, String> goodsMap = new HashMap<>();

    private String closeReason;
    private AftersalesTopNoticeBean antb;

    private GiftInfoBean giftInfo;
    private AftersalesBuyerInfoBean buyerInfo;
    private AftersalesRefundInfoPopupBean popupBean;

    private List<AftersalesCouponBean> subsidys = new ArrayList<>();

    /**
     * Both are package-private; obs is never null, while descBean is null without a "desc" object.
     */
    List<AftersalesOprateBean> obs = new ArrayList<>();
    AftersalesDescBean descBean;


    /**
     * Parsed from the separate "contactCusSer" object, not from the "oprate" array.
     */
    private AftersalesOprateBean oprateBean;
    private AftersalesModifyInfoBean amib;
    /**
     * A null json returns at once: strings and beans stay null, numbers stay 0, the pre-built
     * lists and the map stay empty, and flows stays null.
     */
    public AftersalesRefundInfoBean(JSONObject json) {
        if (json == null)
            return;

        expire = json.optLong("expire");
        operate_time = json.optString("operate_time");
        helpurl = json.optString("helpurl");

        // The "applyInfo" fields keep their defaults when the object is absent.
        JSONObject applyInfo = json.optJSONObject("applyInfo");
        if (applyInfo != null) {
            apply_time = applyInfo.optString("apply_time");
            left_num = applyInfo.optInt("left_num");
            reason = applyInfo.optString("reason");
            type = applyInfo.optString("type");
            order_no = applyInfo.optString("order_no");
            goods_nums = applyInfo.optString("goods_nums");
            typeDesc = applyInfo.optString("typeDesc");
            reasonID = applyInfo.optString("reasonID");
            pickUpType = applyInfo.optString("pickUpType");
        }

        // boid and dealStatus sit at the top level of the reply, not inside applyInfo.
        boid = json.optString("boid");
        dealStatus = json.optInt("dealStatus");

        JSONObject sellerInfo = json.optJSONObject("sellerInfo");
        if (sellerInfo != null) {
            seller_name = sellerInfo.optString("seller_name");
            seller_adress = MiscUtils.decrypt(sellerInfo.optString("seller_adress"));
            seller_phone = MiscUtils.decrypt(sellerInfo.optString("seller_phone"));
        }

        // The local variable shadows the field, so the assignment below needs this.express.
        JSONObject express = json.optJSONObject("express");
        if(express != null){
            AftersalesDeliveryBean aftersalesDeliveryBean = new AftersalesDeliveryBean(express);
            this.express = aftersalesDeliveryBean;
        }
        shop_name = json.optString("shop_name");

        pageTitle = json.optString("pageTitle");
        apply_num = json.optInt("apply_num");
        consult_max_id = json.optInt("consult_max_id");

        express_money = json.optString("express_money");
        show_remind_seller = json.optInt("show_remind_seller");
        reapply_status = json.optInt("reapply_status");
        customer_apply_status = json.optInt("customer_apply_status");


        // The four error and notice texts all come from the nested "messages" object and stay null
        // when it is absent.
        JSONObject jsonObject = json.optJSONObject("messages");
        if(jsonObject != null){
            reapplyErr = jsonObject.optString("reapplyErr");
            cusSerInterErr = jsonObject.optString("cusSerInterErr");
            applyMaxErr = jsonObject.optString("applyMaxErr");
            cusSerInterApplyNotice = jsonObject.optString("cusSerInterApplyNotice");
        }

        customer_deal_time = json.optLong("customer_deal_time");
        refuseReason = json.optString("refuseReason");
        returnAddrTips = json.optString("returnAddrTips");

        JSONArray flowsArray = json.optJSONArray("flow");
        if (flowsArray != null && flowsArray.length() > 0) {
            flows = new ArrayList<>();
            // optJSONObject returns null for an element that is not an object, and that null is
            // passed to AftersalesFlowBean as is.
            for (int i = 0; i < flowsArray.length(); i++){
                JSONObject obj = flowsArray.optJSONObject(i);
                AftersalesFlowBean afb = new AftersalesFlowBean(obj);
                flows.add(afb);
            }
        }
        JSONObject viewinfo = json.optJSONObject("viewinfo");
        if(viewinfo != null){
            // Reads "viewinfo" a second time; this is the same object as the null-checked local
            // above.
            svib = new AftersalesViewInfoBean(json.optJSONObject("viewinfo"));
        }

        JSONArray itemArray = json.optJSONArray("refundFlow");
        if (itemArray != null && itemArray.length() > 0) {
            // Elements are appended to the list created at the field, so there is no reset step;
            // each constructor call starts from an empty list.
            for (int i = 0; i < itemArray.length(); i++){
                JSONObject obj = itemArray.optJSONObject(i);
                AftersalesCustomerStepItem customerStepItem = new AftersalesCustomerStepItem(obj);
                items.add(customerStepItem);
            }
        }

        JSONObject amountInfo = json.optJSONObject("amountInfo");
        if(amountInfo != null){
            // For example, amountInfo {"real_amount":"9.90"} gives real_amount "9.90" and an empty
            // string for each of the other ten keys.
            goodsMap.put("coupon_amount", amountInfo.optString("coupon_amount"));
            goodsMap.put("reduce_amount", amountInfo.optString("reduce_amount"));
            goodsMap.put("goods_amount", amountInfo.optString("goods_amount"));
            goodsMap.put("real_amount", amountInfo.optString("real_amount"));
            goodsMap.put("shipping_amount", amountInfo.optString("shipping_amount"));
            goodsMap.put("pay_type_name", amountInfo.optString("pay_type_name"));
            goodsMap.put("shipping_coupon", amountInfo.optString("shipping_coupon"));
            goodsMap.put("refundTips", amountInfo.optString("refundTips"));
            goodsMap.put("encourageAmount", amountInfo.optString("encourageAmount"));
            goodsMap.put("memberCardAmount", amountInfo.optString("memberCardAmount"));
            goodsMap.put("memberCardTxt", amountInfo.optString("memberCardTxt"));
        }


        JSONObject descObject = json.optJSONObject("desc");
        if(descObject != null){
            descBean = new AftersalesDescBean(descObject);
        }

        closeReason = json.optString("closeReason");

        JSONArray oprateArray = json.optJSONArray("oprate");
        if(oprateArray != null && oprateArray.length() > 0){
            // Unlike the subsidy loop, non-object elements are not skipped; each one becomes an
            // AftersalesOprateBean with all fields null.
            for (int i = 0; i < oprateArray.length(); i++) {
                AftersalesOprateBean ob = new AftersalesOprateBean(oprateArray.optJSONObject(i));
                obs.add(ob);
            }
        }

        JSONArray subsidy = json.optJSONArray("subsidy");
        if (subsidy != null && subsidy.length() > 0) {
            for (int i = 0; i < subsidy.length(); i++) {
                JSONObject jsonItem = subsidy.optJSONObject(i);
                // Elements that are not objects are skipped, so the list can be shorter than the
                // array.
                if(jsonItem != null){
                    AftersalesCouponBean bean = new AftersalesCouponBean(jsonItem);
                    subsidys.add(bean);
                }
            }
        }

        JSONObject giftObj = json.optJSONObject("giftInfo");
        if(giftObj != null){
            giftInfo = new GiftInfoBean(giftObj);
        }

        JSONObject buyerObj = json.optJSONObject("buyerInfo");
        if(buyerObj != null){
            buyerInfo = new AftersalesBuyerInfoBean(buyerObj);
        }

        //动态弹窗
        JSONObject popupInfo = json.optJSONObject("popup");
        if(popupInfo != null){
            popupBean = new AftersalesRefundInfoPopupBean(popupInfo);
        }

        //顶部通知
        JSONObject antbObject = json.optJSONObject("topNotice");
        if(antbObject != null){
            antb = new AftersalesTopNoticeBean(antbObject);
        }

        //修改发货信息
        JSONObject amibObject = json.optJSONObject("modifyInfo");
        if(amibObject != null){
            amib = new AftersalesModifyInfoBean(amibObject);
        }

        JSONObject contactCusSer = json.optJSONObject("contactCusSer");
        // Uses the same bean type as the "oprate" entries, so the button constants apply to it as
        // well.
        if(contactCusSer != null){
            oprateBean = new AftersalesOprateBean(contactCusSer);
        }

    }

    public long getExpire() {
        return expire;
    }

    public String getOperate_time() {
        return operate_time;
    }

    public String getApply_time() {
        return apply_time;
    }

    public String getReason() {
        return reason;
    }

    public String getBoid() {
        return boid;
    }

    /**
     * Same value as getDealStatus.
     */
    public int getDeal_status() {
        return dealStatus;
    }

    public String getSeller_adress() {
        return seller_adress;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public String getSeller_phone() {
        return seller_phone;
    }

    public AftersalesDeliveryBean getExpress() {
        return express;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public int getApply_num() {
        return apply_num;
    }

    public String getApplyMaxErr() {
        return applyMaxErr;
    }

    public int getConsult_max_id() {
        return consult_max_id;
    }

    public int getLeft_num() {
        return left_num;
    }

    public String getExpress_money() {
        return express_money;
    }

    public int getShow_remind_seller() {
        return show_remind_seller;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    /**
     * May return null, as noted on the field.
     */
    public List<AftersalesFlowBean> getFlows() {
        return flows;
    }

    public AftersalesViewInfoBean getSvib() {
        return svib;
    }

    public int getReapply_status() {
        return reapply_status;
    }

    public int getCustomer_apply_status() {
        return customer_apply_status;
    }

    public String getReapplyErr() {
        return reapplyErr;
    }

    public String getCusSerInterErr() {
        return cusSerInterErr;
    }

    public int getDealStatus() {
        return dealStatus;
    }

    public long getCustomer_deal_time() {
        return customer_deal_time;
    }

    public String getReturnAddrTips() {
        return returnAddrTips;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public List<AftersalesCustomerStepItem> getItems() {
        // Returns the bean's own list, so any change a caller makes also changes this object.
        return items;
    }

    public Map<String, String> getGoodsMap() {
        // Returns the live map; it is empty when the reply had no amountInfo.
        return goodsMap;
    }

    public String getCloseReason() {
        return closeReason;
    }

    public AftersalesDescBean getDescBean() {
        return descBean;
    }

    public List<AftersalesOprateBean> getObs() {
        return obs;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getGoods_nums() {
        return goods_nums;
    }

    public List<AftersalesCouponBean> getSubsidys() {
        return subsidys;
    }

    public String getHelpurl() {
        return helpurl;
    }

    public GiftInfoBean getGiftInfo() {
        return giftInfo;
    }

    public AftersalesBuyerInfoBean getBuyerInfo() {
        return buyerInfo;
    }

    /**
     * The only mutator, so a caller can replace the parsed buyer info after construction.
     */
    public void setBuyerInfo(AftersalesBuyerInfoBean buyerInfo) {
        this.buyerInfo = buyerInfo;
    }

    public String getCusSerInterApplyNotice() {
        return cusSerInterApplyNotice;
    }

    public AftersalesRefundInfoPopupBean getPopupBean() {
        return popupBean;
    }

    public AftersalesTopNoticeBean getAntb() {
        return antb;
    }

    public AftersalesModifyInfoBean getAmib() {
        return amib;
    }

    public String getType() {
        return type;
    }

    public AftersalesOprateBean getOprateBean() {
        return oprateBean;
    }

    public String getReasonID() {
        return reasonID;
    }

    public String getPickUpType() {
        return pickUpType;
    }
}
