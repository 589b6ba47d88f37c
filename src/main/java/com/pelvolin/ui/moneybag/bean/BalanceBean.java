/*
 * Parses the wallet answer into public fields in one constructor pass. A null object is swapped
 * for an empty one, so every string then takes optString's default and every int is 0. Entries
 * become BalanceItemBean objects, the notice object becomes a three-key map, and real_name_auth
 * becomes a RealNameAuthBean; the map and the auth bean stay null when their keys are absent. The
 * getters return the same public, mutable fields.
 */
package com.pelvolin.ui.moneybag.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The wallet (purse/wallet): the balance and its cash and fund parts, its entries, its notices,
 * whether it is frozen, and what the screen may offer (pay password set, balance details, mobile
 * binding).
 */
public class BalanceBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String amount;
    public String cash_balance;
    public String consume_balance;
    public List<BalanceItemBean> lists = new ArrayList<>();
    public int is_frozen;
    public String lock_msg;
    public String url;
    public String is_balance_detail;
    public String is_paypass;
    public int isShowBindMobile;
    public Map<String, String> notice_map;
    public RealNameAuthBean real_name_auth;

    public BalanceBean(JSONObject json) {
        if (json == null) {
            // Lets the parsing below run unchanged on an empty object instead of failing.
            json = new JSONObject();
        }
        amount = json.optString("amount");
        cash_balance = json.optString("cash_balance");
        consume_balance = json.optString("consume_balance");
        JSONArray listsArray = json.optJSONArray("list");
        if (listsArray != null) {
            for (int i = 0; i < listsArray.length(); i++) {
                // A non-object element yields null here, which BalanceItemBean turns into an entry
                // with empty strings, so lists keeps one entry per array element.
                lists.add(new BalanceItemBean(listsArray.optJSONObject(i)));
            }
        }
        is_frozen = json.optInt("is_frozen");
        lock_msg = json.optString("lock_msg");
        url = json.optString("url");
        is_balance_detail = json.optString("is_balance_detail");
        is_paypass = json.optString("is_paypass");
        isShowBindMobile = json.optInt("is_show_bind_mobile");
        JSONObject notice_mapJson = json.optJSONObject("notice");
        if (notice_mapJson != null) {
            // Built only when notice is present, so callers must check getNotice_map for null;
            // keys missing inside notice get optString's default.
            notice_map = new HashMap<>();
            notice_map.put("txt", notice_mapJson.optString("txt"));
            notice_map.put("url", notice_mapJson.optString("url"));
            notice_map.put("event", notice_mapJson.optString("event"));
        }
        JSONObject real_name_authJson = json.optJSONObject("real_name_auth");
        // Null when the key is missing or is not an object.
        real_name_auth = real_name_authJson == null ? null : new RealNameAuthBean(real_name_authJson);
    }

    public String getAmount() {
        return amount;
    }

    public String getCash_balance() {
        return cash_balance;
    }

    public String getConsume_balance() {
        return consume_balance;
    }

    public List<BalanceItemBean> getLists() {
        return lists;
    }

    public int getIs_frozen() {
        return is_frozen;
    }

    public String getLock_msg() {
        return lock_msg;
    }

    public String getUrl() {
        return url;
    }

    public String getIs_balance_detail() {
        return is_balance_detail;
    }

    public String getIs_paypass() {
        return is_paypass;
    }

    public int getIsShowBindMobile() {
        return isShowBindMobile;
    }

    public Map<String, String> getNotice_map() {
        return notice_map;
    }

    public RealNameAuthBean getReal_name_auth() {
        return real_name_auth;
    }


}
