/*
 * Holds four display strings for a brand description read from JSON: an icon, a country, a
 * delivery port and free text, each with a getter and setter. A null object leaves all fields
 * null, while missing keys give empty strings.
 */
package com.pelvolin.ui.goodslist.bean;

import org.json.JSONObject;

public class BrandDescBean {

    private String contryIcon;

    private String contry;

    private String deliveryPort;

    private String text;

    public BrandDescBean(JSONObject jsonObject) {
        if (null != jsonObject) {

            // The keys are spelled "contry" to match the field names, so a key spelled "country"
            // would not be read.
            contryIcon = jsonObject.optString("contry_icon");
            contry = jsonObject.optString("contry");
            deliveryPort = jsonObject.optString("delivery_port");
            text = jsonObject.optString("text");

        }
    }

    public String getContryIcon() {
        return contryIcon;
    }

    public void setContryIcon(String contryIcon) {
        this.contryIcon = contryIcon;
    }

    public String getContry() {
        return contry;
    }

    public void setContry(String contry) {
        this.contry = contry;
    }

    public String getDeliveryPort() {
        return deliveryPort;
    }

    public void setDeliveryPort(String deliveryPort) {
        this.deliveryPort = deliveryPort;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
