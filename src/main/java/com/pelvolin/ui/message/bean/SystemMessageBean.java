package com.pelvolin.ui.message.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One message of a category's list (message/listdetails). Besides the common fields it may carry
 * a picture, the link it opens (locationurl, with activityname and server_jsonstr for the
 * statistics), a goods title with amount and commission, a button, and a list of activity rows.
 */
public class SystemMessageBean extends MessageBean {

    private static final long serialVersionUID = 1L;

    private String msgid = "";
    private String pic = "";
    private String locationurl = "";
    private String activityname = "";
    private String server_jsonstr = "";
    private String goods_title = "";
    private String amount = "";
    private String commission = "";
    private BtnBean button;
    private List<ActiveMsgBean> ad_list = new ArrayList<>();

    public SystemMessageBean(JSONObject json) {
        super(json);
        if (json != null) {
            msgid = json.optString("msgid");
            pic = json.optString("pic");
            locationurl = json.optString("locationurl");
            activityname = json.optString("activityname");
            server_jsonstr = json.optString("server_jsonstr");
            goods_title = json.optString("goods_title");
            amount = json.optString("amount");
            commission = json.optString("commission");
            JSONObject btn = json.optJSONObject("button");
            if (btn != null) {
                button = new BtnBean(btn);
            }
            JSONArray ads = json.optJSONArray("ad_list");
            if (ads != null) {
                for (int i = 0; i < ads.length(); i++) {
                    JSONObject ad = ads.optJSONObject(i);
                    if (ad != null) {
                        ad_list.add(new ActiveMsgBean(ad));
                    }
                }
            }
        }
    }

    public String getMsgid() {
        return msgid;
    }

    public String getPic() {
        return pic;
    }

    public String getLocationurl() {
        return locationurl;
    }

    public String getActivityname() {
        return activityname;
    }

    public String getServer_jsonstr() {
        return server_jsonstr;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public String getAmount() {
        return amount;
    }

    public String getCommission() {
        return commission;
    }

    /** The message's button, or null when it has none. */
    public BtnBean getButton() {
        return button;
    }

    public List<ActiveMsgBean> getAd_list() {
        return ad_list;
    }
}
