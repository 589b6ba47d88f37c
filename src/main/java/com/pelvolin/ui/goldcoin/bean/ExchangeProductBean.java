package com.pelvolin.ui.goldcoin.bean;

import org.json.JSONObject;

/**
 * A goods that gold coins buy, as its page shows it, with the state of its exchange button ("1"
 * may exchange, "2" may not).
 */
public class ExchangeProductBean {
    public String skuId;
    public String imageUrl;
    public String title;
    public String gold;
    public String price;
    public String size;
    public String number;
    public String exchangeState;
    public String buttonText;

    public ExchangeProductBean(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        skuId = json.optString("sku_id");
        imageUrl = json.optString("image_url");
        title = json.optString("title");
        gold = json.optString("gold");
        price = json.optString("price");
        size = json.optString("size");
        number = json.optString("number");
        exchangeState = json.optString("exchange_state");
        buttonText = json.optString("button_text");
    }
}
