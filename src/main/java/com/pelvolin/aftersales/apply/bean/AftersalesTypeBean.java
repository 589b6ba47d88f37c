/*
 * Parses after-sales type data from JSON: the customer service entry and link, help link,
 * announcement, seven-day flag, comParam, a list of AftersalesTypeInfoBean and an optional notice.
 * lists is always non-null. The notice map is created only when a "notice" object is present, so
 * getNoticeMap returns null otherwise.
 */
package com.pelvolin.aftersales.apply.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesTypeBean implements Serializable {

    private static final long serialVersionUID = 1L;
    /**客服入口*/
    private String customerServiceEntry;
    /**客服链接*/
    private String customerServiceUrl;
    /**帮助链接*/
    private String help_url;
    /**预计处理公告*/
    private String announcement;
    /**七天无需退货*/
    private String is_support_sevenday;
    private String comParam;



    private List<AftersalesTypeInfoBean> lists;

    public AftersalesTypeBean(JSONObject obj) {
        // Created first, so lists is non-null even when "list" is missing or empty.
        lists = new ArrayList<AftersalesTypeInfoBean>();
        // obj must be non-null; a null argument throws NullPointerException on this line.
        customerServiceEntry = obj.optString("customerServiceEntry");
        customerServiceUrl = obj.optString("customerServiceUrl");
        // The JSON key "helpurl" is stored as help_url.
        help_url = obj.optString("helpurl");
        announcement = obj.optString("announcement");
        // Kept as the raw string flag; callers compare its text themselves.
        is_support_sevenday = obj.optString("is_support_sevenday");
        comParam = obj.optString("comParam");
        JSONArray listArray = obj.optJSONArray("list");
        if (listArray != null &&listArray.length() > 0){
            for ( int i = 0 ;i< listArray.length() ;i++){
                JSONObject itemobj = listArray.optJSONObject(i);
                // Elements that are not JSON objects are skipped.
                if (null != itemobj){
                    lists.add(new AftersalesTypeInfoBean(itemobj));
                }
            }
        }

        JSONObject temporaryNotice = obj.optJSONObject("notice");
        if (null != temporaryNotice){
            // Holds the keys id, txt, url and event, and each missing one maps to an empty string.
            noticeMap = new HashMap<String, String>();
            noticeMap.put("id" , temporaryNotice.optString("id"));
            noticeMap.put("txt" , temporaryNotice.optString("txt"));
            noticeMap.put("url" , temporaryNotice.optString("url"));
            noticeMap.put("event" , temporaryNotice.optString("event"));
        }
    }


    private Map<String, String> noticeMap;

    public String getAnnouncement() {
        return announcement;
    }

    public String getCustomerServiceEntry() {
        return customerServiceEntry;
    }

    public String getHelp_url() {
        return help_url;
    }

    public String getIs_support_sevenday() {
        return is_support_sevenday;
    }

    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }

    public List<AftersalesTypeInfoBean> getLists() {
        return lists;
    }

    public String getComParam() {
        return comParam;
    }

    public Map<String, String> getNoticeMap() {
        return noticeMap;
    }
}
