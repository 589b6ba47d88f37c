package com.pelvolin.ui.materialcircle.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One picture of a material: its id (what the share request names), the picture, the link it
 * opens (none: the poster opens instead), and for goods pictures the price, the original price
 * and the sold-out flag ("1") with its text.
 */
public class MaterialCircleImage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id = "";
    private String pic = "";
    private String url = "";
    private String price = "";
    private String originalPrice = "";
    private String soldOutFlag = "";
    private String soldOutText = "";

    public MaterialCircleImage(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optString("id");
        pic = json.optString("pic");
        url = json.optString("url");
        price = json.optString("price");
        originalPrice = json.optString("original_price");
        soldOutFlag = json.optString("sold_out_flag");
        soldOutText = json.optString("sold_out_text");
    }

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    /** The link the picture opens; "" when tapping it shows the posters. */
    public String getUrl() {
        return url;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getSoldOutFlag() {
        return soldOutFlag;
    }

    public String getSoldOutText() {
        return soldOutText;
    }
}
