package com.pelvolin.ui.goldcoin.bean;

import org.json.JSONObject;

/**
 * The goods of a gold coin exchange as the confirm screen shows it, with the state of its button
 * ("1" may exchange, "2" may not).
 */
public class ExchangeGoodsBean {
    public String imageUrl;
    public String name;
    public String colorSize;
    public String price;
    public String number;
    public String goldTip;
    public String goldNumber;
    public String addressId;
    public String buttonText;
    public String exchangeState;

    public ExchangeGoodsBean(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        imageUrl = json.optString("image_url");
        name = json.optString("name");
        colorSize = json.optString("color_size");
        price = json.optString("price");
        number = json.optString("number");
        goldTip = json.optString("gold_tip");
        goldNumber = json.optString("gold_number");
        addressId = json.optString("address_id");
        buttonText = json.optString("button_text");
        exchangeState = json.optString("exchange_state");
    }
}
