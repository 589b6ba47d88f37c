/*
 * Describes one ad entry parsed from JSON. The item field comes from the top-level object, and
 * every other field comes from a nested ads_info object, with the time bounds converted from
 * seconds to milliseconds. After construction the values are read and replaced only through
 * getters and setters; nothing else in the class uses them.
 */
package com.pelvolin.ui.start.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class SideAdBean implements Serializable {

    /**
     * Several fields take different JSON key names: location is read from sa_position, imgUrl from
     * sa_pic and server_json from server_jsonstr.
     */
    private String item;
    private String sa_id;
    private String imgUrl;
    private int location;
    private String jump_url;
    private String server_json;
    private String activity_name;
    private String zg_event;
    private String zg_json;
    /**
     * Stored in milliseconds by the constructor, though the setters store whatever is passed.
     */
    private long start_time;
    private long end_time;
    /***
     * 广告类型
     */
    private int sa_type;
    /***
     * 广告关闭类型
     */
    private int sa_close_type;

    public SideAdBean(JSONObject json) {
        // A null json leaves every field at its Java default: null for strings and 0 for numbers.
        if (null != json) {
            item = json.optString("item");
            JSONObject jsonCity = json.optJSONObject("ads_info");
            // Without ads_info only item is set; all other strings stay null instead of "", so
            // readers must handle both null and empty values.
            if (null != jsonCity) {
                sa_id = jsonCity.optString("sa_id");
                // A start_time of 5 seconds becomes 5000 ms, and a missing key gives 0.
                start_time = jsonCity.optLong("start_time") * 1000L;
                end_time = jsonCity.optLong("end_time") * 1000L;
                location = jsonCity.optInt("sa_position");
                imgUrl = jsonCity.optString("sa_pic");
                jump_url = jsonCity.optString("jump_url");
                server_json = jsonCity.optString("server_jsonstr");
                activity_name = jsonCity.optString("activity_name");
                // The explicit default 0 is also what optInt returns for a missing key, so absent,
                // non-numeric and zero values all read as 0.
                sa_type = jsonCity.optInt("sa_type",0);
                sa_close_type = jsonCity.optInt("sa_close_type",0);
                zg_event = jsonCity.optString("zg_event");
                zg_json = jsonCity.optString("zg_json");
            }
        }
    }

    public int getSa_type() {
        return sa_type;
    }

    public void setSa_type(int sa_type) {
        this.sa_type = sa_type;
    }

    public int getSa_close_type() {
        return sa_close_type;
    }

    public void setSa_close_type(int sa_close_type) {
        this.sa_close_type = sa_close_type;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getSa_id() {
        return sa_id;
    }

    public void setSa_id(String sa_id) {
        this.sa_id = sa_id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public String getServer_json() {
        return server_json;
    }

    public void setServer_json(String server_json) {
        this.server_json = server_json;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public String getZg_event() {
        return zg_event;
    }

    public void setZg_event(String zg_event) {
        this.zg_event = zg_event;
    }

    public String getZg_json() {
        return zg_json;
    }

    public void setZg_json(String zg_json) {
        this.zg_json = zg_json;
    }
}
