package com.pelvolin.im.chat.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A step of a service flow (after-sales application, order cancelling), read from the data of a
 * Flow frame, or made locally for the flow lines the user's own choices add (code, nextStep,
 * redirectId).
 */
public class FlowInfo implements Serializable {

    /** The step: "back_goods", "back_reason", "cancel_order_confirm", ... */
    private String flowId = "";
    /** The flow the step belongs to (its flow_id). */
    private String flowData = "";
    /** "back" (after-sales) or "cancel_order". */
    private String type = "";
    private String content = "";
    private String desc = "";
    private String tips = "";
    private String errorMsg = "";
    private String entryId = "";
    private String confirmValue = "";
    private String cancelValue = "";
    private int goodsCount;
    private boolean hideable;
    /** The choice made on the card; "hide" once the card is closed without one. */
    private String value = "";
    private FlowGoods goods;
    private FlowAftersales aftersales;
    private List<IMAftersalesBean> goodsList = new ArrayList<IMAftersalesBean>();

    private String code = "";
    private String nextStep = "";
    private String redirectId = "";

    public FlowInfo() {
    }

    public FlowInfo(JSONObject data) {
        if (data == null) {
            data = new JSONObject();
        }
        flowId = data.optString("id");
        flowData = data.optString("flow_id");
        type = data.optString("flow_type");
        content = data.optString("content");
        desc = data.optString("desc");
        tips = data.optString("tips");
        errorMsg = data.optString("error_msg");
        entryId = data.optString("entry_id");
        confirmValue = data.optString("confirm_value");
        cancelValue = data.optString("cancel_value");
        goodsCount = data.optInt("goods_count");
        hideable = data.optInt("hideable") == 1;
        value = data.optString("value");
        JSONObject goodsJson = data.optJSONObject("goods");
        if (goodsJson != null) {
            goods = new FlowGoods(goodsJson);
        }
        JSONObject aftersalesJson = data.optJSONObject("aftersales");
        if (aftersalesJson != null) {
            aftersales = new FlowAftersales(aftersalesJson);
        }
        JSONArray list = data.optJSONArray("goods_list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                goodsList.add(new IMAftersalesBean(list.optJSONObject(i)));
            }
        }
    }

    public String getFlowId() {
        return flowId;
    }

    public String getFlowData() {
        return flowData;
    }

    /** The flow the next step continues: the step's flow_id. */
    public String getFlowValue() {
        return flowData;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getDesc() {
        return desc;
    }

    public String getTips() {
        return tips;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** The data (JSON text) of the frame the confirm or cancel choice sends. */
    public String getEntryId() {
        return entryId;
    }

    /** The cmd the confirm choice sends. */
    public String getConfirmValue() {
        return confirmValue;
    }

    /** The cmd the cancel choice sends. */
    public String getCancelValue() {
        return cancelValue;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public List<IMAftersalesBean> getGoodsList() {
        return goodsList;
    }

    public FlowGoods getGoods() {
        return goods;
    }

    public FlowAftersales getAftersales() {
        return aftersales;
    }

    public boolean isHideable() {
        return hideable;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setNextStep(String nextStep) {
        this.nextStep = nextStep;
    }

    public void setRedirectId(String redirectId) {
        this.redirectId = redirectId;
    }

    /** The step a flow line's link reopens (the code it was made with). */
    public String getSessionKey() {
        return code;
    }

    /** The flow a flow line's link reopens (the redirect it was made with). */
    public String getSessionValue() {
        return redirectId;
    }

    /** The line's state: "" while its choices can still be made, "hide" once one was made. */
    public String getState() {
        return nextStep;
    }

    /** The goods of an after-sales record. */
    public static class FlowGoods implements Serializable {
        private final String sgid;
        private final String goodsId;
        private final String title;
        private final String images;
        private final String cprice;
        private final String num;
        private final String avZvalue;
        private final String avFvalue;

        public FlowGoods(JSONObject json) {
            sgid = json.optString("sgid");
            goodsId = json.optString("goods_id");
            title = json.optString("title");
            images = json.optString("images");
            cprice = json.optString("cprice");
            num = json.optString("num");
            avZvalue = json.optString("av_zvalue");
            avFvalue = json.optString("av_fvalue");
        }

        public String getSgid() {
            return sgid;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public String getTitle() {
            return title;
        }

        public String getImages() {
            return images;
        }

        public String getCprice() {
            return cprice;
        }

        public String getNum() {
            return num;
        }

        public String getAvZvalue() {
            return avZvalue;
        }

        public String getAvFvalue() {
            return avFvalue;
        }
    }

    /** An after-sales record as the completed application shows it. */
    public static class FlowAftersales implements Serializable {
        private final String boid;
        private final String num;
        private final String reason;
        private final String type;
        private final String applyTime;
        private final String refundMoney;

        public FlowAftersales(JSONObject json) {
            boid = json.optString("boid");
            num = json.optString("num");
            reason = json.optString("reason");
            type = json.optString("type");
            applyTime = json.optString("apply_time");
            refundMoney = json.optString("refund_money");
        }

        public String getBoid() {
            return boid;
        }

        public String getNum() {
            return num;
        }

        public String getReason() {
            return reason;
        }

        public String getType() {
            return type;
        }

        public String getApplyTime() {
            return applyTime;
        }

        public String getRefundMoney() {
            return refundMoney;
        }
    }
}
