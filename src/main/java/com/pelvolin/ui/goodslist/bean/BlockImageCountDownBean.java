/*
 * Parses a block showing a left and right image with a countdown. All of its values, including the
 * tracking strings held in inherited fields, are read from the nested "data" object. The private
 * fields are exposed through plain getters and setters. When "data" is missing, every private
 * field keeps its Java default of null or 0.
 */
package com.pelvolin.ui.goodslist.bean;

import org.json.JSONObject;

/**
 * 左右图带倒计时Bean
 */
public class BlockImageCountDownBean extends MultiBaseBean {

    private int millsecond; // 是否展示毫秒，0 不展示，1，展示
    private String left_img;
    private String right_img;
    private String timeText;
    /**
     * Start and end of the countdown as raw longs from start_time and end_time; optLong gives 0
     * for a missing key, so both are 0 when the server omits them.
     */
    private long startTime;
    private long endTime;
    private String jump_url;
    /**
     * Integer read from "right_align", 0 when the key is absent.
     */
    private int right_align;
    /**
     * Color string taken from the "bg_color" key, not from a key named background.
     */
    private String background;

    public BlockImageCountDownBean(JSONObject jsonObject) {
        super(jsonObject);
        if (jsonObject != null) {
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                left_img = dataObject.optString("left_img");
                right_img = dataObject.optString("right_img");
                // The countdown label comes from the "text" key.
                timeText = dataObject.optString("text");
                startTime = dataObject.optLong("start_time");
                endTime = dataObject.optLong("end_time");
                jump_url = dataObject.optString("jump_url");
                millsecond = dataObject.optInt("millsecond");

                right_align = dataObject.optInt("right_align");
                background = dataObject.optString("bg_color");

                // Tracking fields are read from data rather than from the top-level object,
                // replacing any values the base constructor stored.
                activityname=dataObject.optString("activityname");
                server_jsonstr=dataObject.optString("server_jsonstr");
                x_record=dataObject.optString("x_record");
                zg_event= dataObject.optString("zg_event");
                zg_json= dataObject.optString("zg_json");

            }

        }
    }

    public int getMillsecond() {
        return millsecond;
    }

    /**
     * Setters change only the fields of this object; the JSON it was parsed from is not touched.
     */
    public void setMillsecond(int millsecond) {
        this.millsecond = millsecond;
    }

    public String getLeft_img() {
        return left_img;
    }

    public void setLeft_img(String left_img) {
        this.left_img = left_img;
    }

    public String getRight_img() {
        return right_img;
    }

    public void setRight_img(String right_img) {
        this.right_img = right_img;
    }

    public String getTimeText() {
        return timeText;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public int getRight_align() {
        return right_align;
    }

    public void setRight_align(int right_align) {
        this.right_align = right_align;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }
}
