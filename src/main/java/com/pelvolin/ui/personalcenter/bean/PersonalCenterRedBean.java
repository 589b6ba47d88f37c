/*
 * Parses the personal center badge data from one JSON object: balance, coupon count, unread
 * feedback, a grade icon flag, the message center red dot, per-entry red dots, pending counts and
 * VIP reward status. Missing string keys give empty strings and missing int keys give 0.
 * personalContent and map start empty, while vip_list_map stays null unless a vip_list object is
 * present. setNoPayNumber writes into the same map that the number object fills.
 */
package com.pelvolin.ui.personalcenter.bean;

import com.base.http.utils.MiscUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalCenterRedBean implements Serializable {
    private String money;
    private String couponnum;
    private String feedbackUnread;
    //是否显示均品等级图标
    private int isGradeRedVis;
    //消息中心前的红点
    private int type;
    //我的消息后面"详情"信息
    private int msg;
    //  判断有多少个待付款
    private Map<String, String> map = new HashMap<String, String>();
    private List<PersonRedDot> personalContent = new ArrayList<PersonRedDot>();


    Map<String, String> vip_list_map;

    public PersonalCenterRedBean(){}
    /**
     * data must not be null. Each field is read with an opt call, so missing keys do not throw.
     */
    public PersonalCenterRedBean(JSONObject data) {
        feedbackUnread = data.optString("feedbackUnread");
        couponnum =  data.optString("couponnum");
        money = data.optString("money");
        isGradeRedVis = data.optInt("gradeclub");

        JSONArray personalContentArr = data.optJSONArray("personalContent");
        if (!MiscUtils.isEmpty(personalContentArr)) {
            for (int i = 0; i < personalContentArr.length(); i++) {
                // Adds one PersonRedDot per array slot, in array order.
                personalContent.add(new PersonRedDot(personalContentArr.optJSONObject(i)));
            }
        }

        JSONObject unreadnews = data.optJSONObject("unreadnews");
        if(!MiscUtils.isNull(unreadnews)) {
            type = unreadnews.optInt("type");
            msg = unreadnews.optInt("msg");
        }

        JSONObject number = data.optJSONObject("number");
        // Copies every key of number as a string, so {"nopay":3} becomes "nopay" -> "3".
        if (!MiscUtils.isNull(number))
            toHashMap(number);//待付款个数

        //vip系統奖励状态
        JSONObject vip_list = data.optJSONObject("vip_list");
        if (vip_list != null){
            vip_list_map = new HashMap<>();
            // When vip_list exists, the map always holds these three keys, each "" if the key is
            // missing.
            vip_list_map.put("vip_status", vip_list.optString("vip_status"));
            vip_list_map.put("vip_msg", vip_list.optString("vip_msg"));
            vip_list_map.put("vip_url", vip_list.optString("vip_url"));
        }
    }

    public void setNoPayNumber(String number) {
        // Overwrites any nopay value that was copied from the number object.
        map.put("nopay", number);
    }

    private void toHashMap(JSONObject jsonObject) {
        // Existing entries with the same key are replaced, so the map keeps one value per key.
        final Iterator<?> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            final String key = String.valueOf(iterator.next());
            final String values = jsonObject.optString(key);
            map.put(key, values);
        }
    }

    public String getMoney() {
        return money;
    }

    public String getCouponnum() {
        return couponnum;
    }

    public String getFeedbackUnread() {
        return feedbackUnread;
    }

    public List<PersonRedDot> getPersonalContent() {
        return personalContent;
    }


    public int getIsGradeRedVis() {
        return isGradeRedVis;
    }

    public int getType() {
        return type;
    }

    public int getMsg() {
        return msg;
    }

    public Map<String, String> getMap() {
        return map;
    }

    public Map<String, String> getVip_list_map(){
        return vip_list_map;
    }
}
