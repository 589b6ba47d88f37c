/*
 * Parses one page of wallet movements from the whole answer, reading under its data key. A missing
 * answer or missing data leaves an empty list and hasMore false, which reads as a final page with
 * nothing in it. Each list element becomes a BalanceItemBean2 that keeps the movement's fields as
 * strings.
 */
package com.pelvolin.ui.moneybag.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of the wallet's balance details (purse/balancedetail): the movements and whether more
 * pages follow.
 */
public class BalanceBean2 implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Never null; it stays empty when the answer has no data or no list.
     */
    public List<BalanceItemBean2> list = new ArrayList<>();
    public boolean hasMore;

    /** The whole answer; its "data" holds "list" and "has_more". */
    public BalanceBean2(JSONObject answer) {
        JSONObject data = answer == null ? null : answer.optJSONObject("data");
        if (data == null) {
            return;
        }
        // Only the integer 1 turns paging on: has_more 1 gives true, while 0, a missing key or a
        // non-numeric value gives false.
        hasMore = data.optInt("has_more") == 1;
        JSONArray array = data.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // A null element still adds a movement built from an empty object, so list.size()
                // equals the array length.
                list.add(new BalanceItemBean2(array.optJSONObject(i)));
            }
        }
    }

    public List<BalanceItemBean2> getList() {
        return list;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * One movement: title, time (seconds), amount (type 0 out, 1 in), balance after it, and
     * whether it has a detail page (detailFlag "1"; detailType picks which, tradeNo names it).
     */
    public static class BalanceItemBean2 implements Serializable {

        private static final long serialVersionUID = 1L;

        private String title;
        private String time;
        private String balance;
        private String type;
        private String money;
        private String detailFlag;
        private String detailType;
        private String tradeNo;

        public BalanceItemBean2(JSONObject json) {
            if (json == null) {
                // Gives every field optString's string default, never null, when the element was
                // not an object.
                json = new JSONObject();
            }
            title = json.optString("title");
            time = json.optString("time");
            balance = json.optString("balance");
            type = json.optString("type");
            money = json.optString("money");
            detailFlag = json.optString("detail_flag");
            detailType = json.optString("detail_type");
            tradeNo = json.optString("trade_no");
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getBalance() {
            return balance;
        }

        public String getType() {
            return type;
        }

        public String getMoney() {
            return money;
        }

        public String getDetailFlag() {
            return detailFlag;
        }

        public String getDetailType() {
            return detailType;
        }

        public String getTradeNo() {
            return tradeNo;
        }
    }
}
