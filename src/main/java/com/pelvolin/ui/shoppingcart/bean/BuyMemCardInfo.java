/*
 * Holds the membership-card purchase option shown in the cart, parsed from JSON into public
 * fields, along with any sub-card options. Both constructors take a non-null object. Each key
 * matches its field name, except that SubMemCard reads "check" into checkState and
 * "buyMemCardParam" into buyParam.
 */
package com.pelvolin.ui.shoppingcart.bean;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车加入会员卡数据
 */

public class BuyMemCardInfo implements Serializable {

    public String icon;
    public String desc;
    public int check;
    public String buyMemCardParam;
    public String jumpUrl;
    public String rightIcon;
    public int isShow;

    public String rightText;
    public List<SubMemCard> subMemCards;

    public static class SubMemCard implements Serializable {
        public int checkState;
        public String buyParam;
        public String desc;

        public String cprice;
        public String oprice;

        public SubMemCard() {}
        /**
         * The price fields cprice and oprice stay strings exactly as sent, and checkState is 0
         * when "check" is missing.
         */
        public SubMemCard(@NonNull JSONObject obj) {
            checkState = obj.optInt("check");
            buyParam = obj.optString("buyMemCardParam");
            desc = obj.optString("desc");

            cprice = obj.optString("cprice");
            oprice = obj.optString("oprice");
        }
    }

    public BuyMemCardInfo() {}

    public BuyMemCardInfo(@NonNull JSONObject jsonObject) {
        icon = jsonObject.optString("icon");
        desc = jsonObject.optString("desc");
        // check and isShow are 0 when their keys are missing.
        check = jsonObject.optInt("check");
        buyMemCardParam = jsonObject.optString("buyMemCardParam");
        jumpUrl = jsonObject.optString("jumpUrl");

        rightIcon = jsonObject.optString("rightIcon");
        
        isShow = jsonObject.optInt("isShow");
        rightText = jsonObject.optString("rightText");

        JSONArray data = jsonObject.optJSONArray("subMemCards");
        // subMemCards stays null, never an empty list, when the array is missing or empty, so
        // readers must check it for null. Three elements give three SubMemCard entries, in order.
        if(data != null && data.length() > 0) {
            int length = data.length();
            subMemCards = new ArrayList<>();
            for(int index = 0; index < length; index++) {
                subMemCards.add(new SubMemCard(data.optJSONObject(index)));
            }
        }
    }

}
