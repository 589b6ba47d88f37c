/*
 * Parses a chat configuration JSON object into typed fields once, in the constructor; after that
 * only keepalive has a setter. A missing key falls back to the org.json default (0 for ints, an
 * empty string for strings), and a null input is treated as an empty object. The URL map comes
 * from parseExternalUrls and is never null, and each self-service entry is wrapped in a
 * SelfService object.
 */
package com.pelvolin.im.chat.bean;

import com.base.http.utils.MiscUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImConfigBean implements Serializable {
    private int keepalive;
    private int enable_unsolved_tips;
    private int unsolved_miss_count;
    private int unsolved_useless_count;
    private int unsolved_robot_count;
    private String unsolved_tips_title;
    private String unsolved_tips_content;
    private HashMap<String, String> external_urls;
    private int app_apply_human_icon;
    private int enable_audio;
    private List<SelfService> app_self_service;

    /**
     * Never null, because the constructor always assigns the map that parseExternalUrls returns.
     */
    public HashMap<String, String> getExternal_urls() {
        return external_urls;
    }

    /**
     * A null argument is replaced by an empty object, so every opt call below yields its default
     * and the constructor does not throw on missing data. The int flags are stored as read;
     * nothing here limits them to 0 or 1.
     */
    public ImConfigBean(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        enable_unsolved_tips = jsonObject.optInt("enable_unsolved_tips");
        unsolved_miss_count = jsonObject.optInt("unsolved_miss_count");
        unsolved_useless_count = jsonObject.optInt("unsolved_useless_count");
        unsolved_robot_count = jsonObject.optInt("unsolved_robot_count");
        unsolved_tips_title = jsonObject.optString("unsolved_tips_title");
        unsolved_tips_content = jsonObject.optString("unsolved_tips_content");
        external_urls = parseExternalUrls(jsonObject.optJSONObject("external_urls"));
        app_apply_human_icon = jsonObject.optInt("app_apply_human_icon");
        enable_audio = jsonObject.optInt("enable_audio");
        keepalive = jsonObject.optInt("keepalive");

        JSONArray selfServiceArray = jsonObject.optJSONArray("app_self_service");
        // The list is created only when MiscUtils.isEmpty rejects the array, so otherwise
        // getApp_self_service returns null rather than an empty list.
        if (!MiscUtils.isEmpty(selfServiceArray)){
            app_self_service = new ArrayList<>();
            for (int i = 0; i < selfServiceArray.length(); i++) {
                // optJSONObject returns null for an element that is not an object; SelfService
                // then builds from an empty object, so the entry still appears with empty btn and
                // btnTxt.
                app_self_service.add(new SelfService(selfServiceArray.optJSONObject(i)));
            }
        }
    }

    public int getEnable_unsolved_tips() {
        return enable_unsolved_tips;
    }

    public int getUnsolved_miss_count() {
        return unsolved_miss_count;
    }

    public int getUnsolved_useless_count() {
        return unsolved_useless_count;
    }

    public int getUnsolved_robot_count() {
        return unsolved_robot_count;
    }

    public String getUnsolved_tips_title() {
        return unsolved_tips_title;
    }

    public String getUnsolved_tips_content() {
        return unsolved_tips_content;
    }

    public int getApp_apply_human_icon() {
        return app_apply_human_icon;
    }

    public int getEnable_audio() {
        return enable_audio;
    }

    public List<SelfService> getApp_self_service() {
        return app_self_service;
    }

    public int getKeepalive() {
        return keepalive;
    }

    public void setKeepalive(int keepalive) {
        this.keepalive = keepalive;
    }

    /**
     * One self-service button entry; each field starts as its optString value, so a missing key
     * gives an empty string, and the setters can replace it later.
     */
    public static class SelfService implements Serializable{
        private String btn;
        private String btnTxt;

        public SelfService(JSONObject jsonObject){
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            btn = jsonObject.optString("btn");
            btnTxt = jsonObject.optString("btnTxt");
        }

        public String getBtn() {
            return btn;
        }

        public void setBtn(String btn) {
            this.btn = btn;
        }

        public String getBtnTxt() {
            return btnTxt;
        }

        public void setBtnTxt(String btnTxt) {
            this.btnTxt = btnTxt;
        }
    }

    /**
     * Copies each top-level key with a string value into a new map. Returns an empty map for null input,
     * never null.
     */
    private HashMap<String,String> parseExternalUrls(JSONObject jsonObject){
        HashMap<String,String> hashMap = new HashMap<>();
        if (jsonObject == null){
            return hashMap;
        }

        try {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()){
                String key = iterator.next();
                Object value = jsonObject.get(key);
                // Only string values are kept, so a number, boolean, array or nested object is
                // skipped; for example {"a":"x","b":1} yields a map holding only a.
                if (value instanceof String) {
                    hashMap.put(key, (String) value);
                }
            }
        } catch (JSONException e) {
        }

        return hashMap;
    }

}
