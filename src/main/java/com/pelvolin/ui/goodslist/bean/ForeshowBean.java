/*
 * Parses a preview panel: a list of goods, a tips string, start and end times as longs, a reminder
 * state with its text, and a calendar label. Each nested Goods holds a picture, a list of possible
 * commission strings and a price text. Both constructors replace a null input with an empty
 * object. Because of this, both lists are always non-null and are empty when their arrays are
 * missing.
 */
package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForeshowBean implements Serializable {

    public List<Goods> goods;
    public String tips;
    public long start_time;
    public long end_time;
    public int remind_state;
    public String remind_text;
    public String calendar_text;

    public ForeshowBean(JSONObject data) {
        if (data == null) {
            data = new JSONObject();
        }
        // Created before the lookup, so goods is an empty list rather than null when "goods" is
        // absent.
        goods = new ArrayList<>();
        JSONArray goodsArray = data.optJSONArray("goods");
        if (goodsArray != null) {
            for (int i = 0; i < goodsArray.length(); i++) {
                // A non-object element arrives as null and becomes a Goods with empty fields,
                // through the null replacement in that constructor.
                goods.add(new Goods(goodsArray.optJSONObject(i)));
            }
        }
        tips = data.optString("tips");
        // Missing times read as 0. This class does not interpret their units.
        start_time = data.optLong("start_time");
        end_time = data.optLong("end_time");
        remind_state = data.optInt("remind_state");
        remind_text = data.optString("remind_text");
        calendar_text = data.optString("calendar_text");
    }

    public List<Goods> getGoods() {
        return goods;
    }

    public String getTips() {
        return tips;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public int getRemind_state() {
        return remind_state;
    }

    public String getRemind_text() {
        return remind_text;
    }

    public String getCalendar_text() {
        return calendar_text;
    }


    public static class Goods implements Serializable {

        public String pic_url;
        public List<String> possible_commissions;
        public String price_text;

        public Goods(JSONObject data) {
            if (data == null) {
                data = new JSONObject();
            }
            pic_url = data.optString("pic_url");
            possible_commissions = new ArrayList<>();
            JSONArray array = data.optJSONArray("possible_commissions");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // optString stores each element in string form, so a numeric commission such
                    // as 5 is kept as "5".
                    possible_commissions.add(array.optString(i));
                }
            }
            price_text = data.optString("price_text");
        }

        public String getPic_url() {
            return pic_url;
        }

        public List<String> getPossible_commissions() {
            return possible_commissions;
        }

        public String getPrice_text() {
            return price_text;
        }
    }

}
