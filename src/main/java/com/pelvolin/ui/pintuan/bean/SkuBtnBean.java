/*
 * Reads one button's label, numeric type, jump target and a set of tracking strings from a JSON
 * object into a serializable model with getters only; a null object is treated as empty.
 */
package com.pelvolin.ui.pintuan.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class SkuBtnBean implements Serializable {

    private String btntxt;
    private int type;
    private String jumpurl;

    private String bi_activityname;
    private String bi_params;
    private String server_jsonstr;

    private String zg_event;
    private String zg_json;

    public SkuBtnBean(JSONObject json) {
        if (null == json) {
            json = new JSONObject();
        }

        this.btntxt = json.optString("btntxt");
        // optInt yields 0 when type is absent or not numeric, so callers see 0 for a missing type;
        // a numeric string such as "2" is read as 2.
        this.type = json.optInt("type");
        this.jumpurl = json.optString("jumpurl");

        this.bi_activityname = json.optString("bi_activityname");
        this.bi_params = json.optString("bi_params");
        this.server_jsonstr = json.optString("server_jsonstr");

        this.zg_event = json.optString("zg_event");
        this.zg_json = json.optString("zg_json");
    }

    public String getBtntxt() {
        return btntxt;
    }

    public int getType() {
        return type;
    }

    public String getJumpurl() {
        return jumpurl;
    }

    public String getBi_activityname() {
        return bi_activityname;
    }

    public String getBi_params() {
        return bi_params;
    }

    public String getServer_jsonstr() {
        return server_jsonstr;
    }

    public String getZg_event() {
        return zg_event;
    }

    public String getZg_json() {
        return zg_json;
    }
}
