/*
 * Turns the server's withdrawal-destination JSON into fields, reading each text with optString so
 * a missing key becomes an empty string, and turning each bank_list entry into a BankItemBean. A
 * null JSON object is treated as an empty one, which leaves every field empty and the list empty.
 * The items are both Serializable and Parcelable so the bank list can go into an Intent extra for
 * the bank picker.
 */
package com.pelvolin.ui.moneybag.bean;

import java.io.Serializable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Where a wallet withdrawal goes (purse/banklist): the user's card or WeChat account, the cash
 * balance and the rules.
 */
public class BankListBean implements Serializable {

    /**
     * Fixed id for Java serialization; keep it unless the serialized form is meant to break.
     */
    private static final long serialVersionUID = 1L;

    public String bankInfo;
    public String balance;
    public String otherInfo;
    public String wechatName;
    public String wechatImgUrl;
    public String bankName;
    /** The banks a card can be of, for the bank list. */
    public ArrayList<BankItemBean> bankList = new ArrayList<>();

    public BankListBean(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        bankInfo = json.optString("bank_info");
        balance = json.optString("balance");
        otherInfo = json.optString("other_info");
        wechatName = json.optString("wechat_name");
        wechatImgUrl = json.optString("wechat_img_url");
        bankName = json.optString("bank_name");
        // optJSONArray gives null when the key is absent or not an array, and the list then stays
        // empty rather than null.
        JSONArray banks = json.optJSONArray("bank_list");
        if (banks != null) {
            for (int i = 0; i < banks.length(); i++) {
                // optJSONObject gives null for an entry that is not an object, and BankItemBean
                // turns that into an item with empty name and type, so the list always has the
                // array's length.
                bankList.add(new BankItemBean(banks.optJSONObject(i)));
            }
        }
    }

    public String getBankInfo() {
        return bankInfo;
    }

    public String getBalance() {
        return balance;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public String getWechatName() {
        return wechatName;
    }

    public String getWechatImgUrl() {
        return wechatImgUrl;
    }

    public String getBankName() {
        return bankName;
    }



    /**
     * Hands out the live list; WithdrawPresenter puts it straight into the bank list Intent.
     */
    public ArrayList<BankItemBean> getBankList() {
        return bankList;
    }

    /** A bank of the bank list: its name and kind ("1" a common bank, listed first). */
    public static class BankItemBean implements Parcelable, Serializable {
        private String name;
        private String type;

        public BankItemBean(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }
            name = json.optString("name");
            type = json.optString("type");
        }

        /**
         * Reads name then type, the same order writeToParcel writes them; the two must change
         * together.
         */
        protected BankItemBean(Parcel in) {
            name = in.readString();
            type = in.readString();
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(type);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so there are no special contents to flag.
            return 0;
        }

        /**
         * Android needs this public static CREATOR to rebuild items from a Parcel, as when the
         * bank list screen reads its extra.
         */
        public static final Creator<BankItemBean> CREATOR = new Creator<BankItemBean>() {
            @Override
            public BankItemBean createFromParcel(Parcel in) {
                return new BankItemBean(in);
            }

            @Override
            public BankItemBean[] newArray(int size) {
                return new BankItemBean[size];
            }
        };
    }
}
