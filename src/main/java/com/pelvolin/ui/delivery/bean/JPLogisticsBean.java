package com.pelvolin.ui.delivery.bean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Tracking of one shipment as the logistics pages show it: the shipment itself (company, number,
 * contact, steps; see the sell bean) plus the goods picture and count, the state (status_data:
 * status_type, status_value, status_extra), the trace shown while there are no steps, the tips
 * and the call-the-courier prompt.
 */
public class JPLogisticsBean extends com.pelvolin.sell.bean.JPLogisticsBean {

    private static final long serialVersionUID = 1L;

    private String image = "";
    private int goodsCount;
    private HashMap<String, String> status_data = new HashMap<>();
    private String defaultTrace = "";
    private String tips = "";
    private int isShowBtn;
    private String dialogTips = "";
    private String telBtnTxt = "";
    private String tel = "";

    public JPLogisticsBean(JSONObject json) {
        super(json);
        if (json == null) {
            return;
        }
        image = json.optString("image");
        goodsCount = json.optInt("goods_count");
        JSONObject status = json.optJSONObject("status_data");
        if (status != null) {
            Iterator<String> keys = status.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                status_data.put(key, status.optString(key));
            }
        }
        defaultTrace = json.optString("defaultTrace");
        tips = json.optString("tips");
        isShowBtn = json.optInt("isShowBtn");
        dialogTips = json.optString("dialogTips");
        telBtnTxt = json.optString("telBtnTxt");
        tel = json.optString("tel");
    }

    public String getImage() {
        return image;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    /** Never null; empty when the answer had no status_data. */
    public Map<String, String> getStatus_data() {
        return status_data;
    }

    public String getDefaultTrace() {
        return defaultTrace;
    }

    public String getTips() {
        return tips;
    }

    /** 1: the tips offer to call the courier. */
    public int getIsShowBtn() {
        return isShowBtn;
    }

    public String getDialogTips() {
        return dialogTips;
    }

    public String getTelBtnTxt() {
        return telBtnTxt;
    }

    public String getTel() {
        return tel;
    }
}
