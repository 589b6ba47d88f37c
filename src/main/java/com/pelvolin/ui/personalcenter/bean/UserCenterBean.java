/*
 * Parses a user-center JSON object into public string fields, an optional WithdrawalBean and a
 * list of ItemData entries. Each constructor replaces a null JSONObject with an empty one and
 * reads keys with optString, so a missing key becomes an empty string rather than null. All three
 * classes are Serializable.
 */
package com.pelvolin.ui.personalcenter.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCenterBean implements Serializable {

    public String avatar;
    public String nickname;

    //邀请码
    public String invite_code_str;
    public String invite_code;

    /**
     * Stays null when "withdrawal" is missing or is not a JSON object, so callers must check it
     * before use.
     */
    public WithdrawalBean withdrawal;

    /**
     * Never null after construction: a missing "list" key leaves it empty.
     */
    public List<ItemData> list;

    public UserCenterBean(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        avatar = json.optString("avatar");
        nickname = json.optString("nickname");
        invite_code_str = json.optString("invite_code_str");
        invite_code = json.optString("invite_code");
        if (json.optJSONObject("withdrawal") != null) {
            withdrawal = new WithdrawalBean(json.optJSONObject("withdrawal"));
        }
        list = new ArrayList<>();
        JSONArray jsonArray = json.optJSONArray("list");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object element makes optJSONObject return null, and ItemData turns that
                // into an entry of empty strings, so the list length always equals the array
                // length.
                list.add(new ItemData(jsonArray.optJSONObject(i)));
            }
        }
    }


    public static class WithdrawalBean implements Serializable {

        public String amount_str;
        public String amount;
        public String jump_url;

        public WithdrawalBean(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }
            amount_str = json.optString("amount_str");
            amount = json.optString("amount");
            // Read from the key "withdrawal_jump_url", not "jump_url".
            jump_url = json.optString("withdrawal_jump_url");
        }
    }

    public static class ItemData implements Serializable {

        public String title;
        public String item;
        public String link;
        public String content;

        public ItemData(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }
            title = json.optString("title");
            item = json.optString("item");
            link = json.optString("link");
            content = json.optString("content");
        }

    }

}
