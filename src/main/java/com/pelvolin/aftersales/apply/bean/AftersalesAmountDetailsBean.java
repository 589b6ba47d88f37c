/*
 * Holds a title and description pair read from JSON, where absent keys become empty strings
 * through optString.
 */
package com.pelvolin.aftersales.apply.bean;

import android.support.annotation.NonNull;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesAmountDetailsBean implements Serializable {

    public String title;
    public String desc;

    public AftersalesAmountDetailsBean() {
    }

    public AftersalesAmountDetailsBean(@NonNull JSONObject obj) {
        title = obj.optString("title");
        desc = obj.optString("desc");
    }
}
