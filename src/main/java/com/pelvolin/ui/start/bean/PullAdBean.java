package com.pelvolin.ui.start.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One pull-down ad of setting/leaf: the list (item) it belongs to, and in ads_info its picture,
 * the picture's width/height ratio, its link and its time window (seconds, kept in ms).
 */
public class PullAdBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String item = "";
    private String pic = "";
    private float scale;
    private String jump_url = "";
    private long startTime;
    private long endTime;

    public PullAdBean(JSONObject json) {
        if (json != null) {
            item = json.optString("item");
            JSONObject info = json.optJSONObject("ads_info");
            if (info != null) {
                pic = info.optString("pic");
                scale = (float) info.optDouble("scale", 0);
                jump_url = info.optString("jump_url");
                startTime = info.optLong("start_time") * 1000L;
                endTime = info.optLong("end_time") * 1000L;
            }
        }
    }

    public String getItem() {
        return item;
    }

    public String getPic() {
        return pic;
    }

    public float getScale() {
        return scale;
    }

    public String getJump_url() {
        return jump_url;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
