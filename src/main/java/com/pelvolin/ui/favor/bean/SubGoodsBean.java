/*
 * Parses one goods tile from JSON into public fields, and a null object gives a tile of type 0
 * with empty strings.
 */
package com.pelvolin.ui.favor.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One goods tile of a favourite store's shop: its kind (0 goods, 1 "more"), picture, title and
 * where a tap leads, with the statistics it reports.
 */
public class SubGoodsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Public and mutable, so a tile can be changed after parsing. activityname, zg_event and
     * zg_json have no getter and are read only through the fields.
     */
    public int type;
    public String pic;
    public String title;
    public String jump_url;
    public String activityname;
    public String server_jsonstr;
    public String zg_event;
    public String zg_json;

    public SubGoodsBean(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        // optInt gives 0 for a missing or non-numeric type, so an unmarked tile counts as goods.
        type = json.optInt("type");
        pic = json.optString("pic");
        title = json.optString("title");
        jump_url = json.optString("jump_url");
        activityname = json.optString("activityname");
        server_jsonstr = json.optString("server_jsonstr");
        zg_event = json.optString("zg_event");
        zg_json = json.optString("zg_json");
    }

    public int getType() {
        return type;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public String getJumpURL() {
        return jump_url;
    }

    public String getServer_jsonstr() {
        return server_jsonstr;
    }
}
