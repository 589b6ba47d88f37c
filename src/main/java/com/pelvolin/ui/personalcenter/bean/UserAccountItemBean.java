/*
 * Parses one account info row from JSON: display title, value, item key, jump URL, sub-entries, a
 * clickable flag, prompt tips and a red dot status. Missing string keys become empty strings
 * through optString. A null object leaves every string null, while sub and redDotMap stay empty.
 */
package com.pelvolin.ui.personalcenter.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人中心-用户信息
 */
public class UserAccountItemBean implements Serializable{
    private static final long serialVersionUID = 1L;
    private String title; //中文名称
    private String value; //value文字
    private String item; //item
    private String jump_url; //跳转链接
    private List<String> sub = new ArrayList<>();
    private String is_click;
    private String prompt_tips;
    private Map<String, String> redDotMap = new HashMap<>();

    public UserAccountItemBean(JSONObject jsonObj) {
        if (jsonObj != null) {
            title = jsonObj.optString("title");
            value = jsonObj.optString("value");
            item = jsonObj.optString("item");
            jump_url =  jsonObj.optString("jump_url");

            JSONArray subTypeArr = jsonObj.optJSONArray("sub");
            // Empty entries are dropped, so ["a","","b"] yields [a, b].
            if (subTypeArr != null && subTypeArr.length() > 0){
                for (int i = 0; i < subTypeArr.length(); i++){
                    String subItem = subTypeArr.optString(i);
                    if (!TextUtils.isEmpty(subItem)) {
                        sub.add(subItem);
                    }
                }
            }

            // Kept as a raw string; nothing here interprets its value.
            is_click = jsonObj.optString("is_click");
            prompt_tips = jsonObj.optString("prompt_tips");

            JSONObject tempJsonObject = jsonObj.optJSONObject("reddot");
            // Only the status key is copied, as a string. Without a reddot object the map stays
            // empty.
            if(tempJsonObject != null){
                redDotMap.put("status", tempJsonObject.optString("status"));
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public String getItem() {
        return item;
    }

    public String getValue() {
        return value;
    }

    public String getJump_url() {
        return jump_url;
    }

    public List<String> getSub() {
        return sub;
    }

    public String getIs_click() {
        return is_click;
    }

    public String getPrompt_tips() {
        return prompt_tips;
    }

    public Map<String, String> getRedDotMap() {
        return redDotMap;
    }
}
