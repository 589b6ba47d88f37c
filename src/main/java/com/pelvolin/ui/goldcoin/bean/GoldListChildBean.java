/*
 * Holds one gold coin record, built either from a JSON entry of the list response or rebuilt from
 * a Parcel. Missing JSON keys become empty strings through optString. The Parcel constructor reads
 * the six strings in exactly the order writeToParcel writes them. CREATOR lets Android rebuild the
 * record when it travels in an Intent or a Bundle.
 */
package com.pelvolin.ui.goldcoin.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One gold coin record: what it was for (type, content), when, and how many coins (num, counted
 * only when status is "1": "0" while pending).
 */
public class GoldListChildBean implements Parcelable {

    public String id;
    public String num;
    public String type;
    public String time;
    public String content;
    public String status;

    public GoldListChildBean(JSONObject json) {
        // With a null object, every field becomes an empty string instead of null.
        if (json == null) {
            json = new JSONObject();
        }
        id = json.optString("id");
        num = json.optString("num");
        type = json.optString("type");
        time = json.optString("time");
        content = json.optString("content");
        status = json.optString("status");
    }

    /**
     * Reads id, num, type, time, content, status in this order. Any field added here must be
     * written at the same position in writeToParcel, or the values shift into the wrong fields.
     */
    protected GoldListChildBean(Parcel in) {
        id = in.readString();
        num = in.readString();
        type = in.readString();
        time = in.readString();
        content = in.readString();
        status = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(num);
        dest.writeString(type);
        dest.writeString(time);
        dest.writeString(content);
        dest.writeString(status);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the record holds only strings and no file descriptors.
        return 0;
    }

    public static final Creator<GoldListChildBean> CREATOR = new Creator<GoldListChildBean>() {
        @Override
        public GoldListChildBean createFromParcel(Parcel in) {
            return new GoldListChildBean(in);
        }

        @Override
        public GoldListChildBean[] newArray(int size) {
            return new GoldListChildBean[size];
        }
    };
}
