/*
 * Holds one order row parsed from a JSON object into public display fields. Every string comes
 * from optString, and the nested icon becomes an IconStyle only when the JSON holds an object
 * under "icon".
 */
package com.pelvolin.ui.distribution.order.bean;

import com.pelvolin.ui.goodsdetail.bean.IconStyle;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderItemBean implements Serializable {

    public String          title;
    public String          pic_url;
    public String          shopname;
    public String          amount_label;
    public String          commission_label;
    public String          commission_color;
    public IconStyle       icon;
    public String          date;
    public String          jump_url;


    public OrderItemBean(JSONObject json) {
        // A null argument is replaced by an empty object, so construction does not fail and every
        // string field ends up as optString's default.
        if (json == null) {
            json = new JSONObject();
        }

        title = json.optString("title");
        pic_url = json.optString("pic_url");
        shopname = json.optString("shopname");
        amount_label = json.optString("amount_label");
        commission_label = json.optString("commission_label");
        commission_color = json.optString("commission_color");
        // icon stays null when the key is absent or is not an object, so readers must null-check
        // it.
        if (json.optJSONObject("icon") != null) {
            icon = new IconStyle(json.optJSONObject("icon"));
        }
        date = json.optString("date");
        jump_url = json.optString("jump_url");
    }

}
