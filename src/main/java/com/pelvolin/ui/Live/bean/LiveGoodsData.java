/*
 * Parses the live goods answer into a title and a list of goods, each read from its own JSON
 * entry. The opt getters turn missing keys into empty text or 0 instead of failing.
 */
package com.pelvolin.ui.Live.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The goods shown under a live show (data of live/goods/list): the list's title and its goods.
 */
public class LiveGoodsData {

    private String title;
    /**
     * Starts empty, so getList never returns null, even when the answer has no "list" array.
     */
    private List<LiveGoodsItem> list = new ArrayList<>();

    public LiveGoodsData(JSONObject json) {
        title = json.optString("title");
        JSONArray array = json.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the list may hold fewer goods
                // than the array.
                if (item != null) {
                    list.add(new LiveGoodsItem(item));
                }
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public List<LiveGoodsItem> getList() {
        return list;
    }

    /** One goods of the live show: its picture, title, prices, stock and the buy button's text. */
    public static class LiveGoodsItem {

        /**
         * Kept as the text that was sent; the adapter passes it to the SKU screen.
         */
        private String goods_id;
        private String title;
        private String pic_url;
        private String cprice;
        private String oprice;
        /**
         * A missing or non-numeric stock reads as 0, which disables the buy button in the adapter.
         */
        private int stock;
        private String btn_text;

        public LiveGoodsItem(JSONObject json) {
            goods_id = json.optString("goods_id");
            title = json.optString("title");
            pic_url = json.optString("pic_url");
            cprice = json.optString("cprice");
            // Empty when absent; the adapter then shows no original price.
            oprice = json.optString("oprice");
            stock = json.optInt("stock");
            btn_text = json.optString("btn_text");
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getTitle() {
            return title;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getCprice() {
            return cprice;
        }

        public String getOprice() {
            return oprice;
        }

        public int getStock() {
            return stock;
        }

        public String getBtn_text() {
            return btn_text;
        }
    }
}
