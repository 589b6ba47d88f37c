/*
 * Reads one item inside a grid cell. Image, link, background, position and tracking strings are
 * always read, plus optional countdown settings from a nested "countdown" object. A title,
 * discount, remaining time and coupon text are read only when blockType is 8.
 */
package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 简单解析BlockMultiChildSubBean
 */
public class BlockMultiChildSubBean implements Serializable{
    public String activityname;// 神策活动名称
    public String background;
    public String server_jsonstr;// 服务端拼的神策json
    public String x_record;// 营销采的x_record参数
    public String pic;
    public String url;
    public String cell;
    public String title;//标题，blockType 为 8 时解析
    public String arr_type;
    public String discount;//折扣，blockType 为 8 时解析
    public String timeLeft;//剩余时间，blockType 为 8 时解析
    public String couponTips;//优惠券展示文案，blockType 为 8 时解析
    public float width;
    public float height;

    /**
     * 是否允许倒计时 0 不允许展示 显示 1允许显示
     */
    public int enable_time;

    /**
     * 倒计时开始时间
     */
    public long start_time;
    /**
     * 倒计时结束时间
     */
    public long end_time;

    public String start_text;
    public String end_text;

    /**
     * Expects a non-null object, since it is read without a null check; every string field
     * defaults to an empty string when its key is missing.
     */
    public BlockMultiChildSubBean(JSONObject jsonObject, int blockType) {
        /*{"activityname":"","background":"","server_jsonstr":"","x_record":"","pic":"","url":"","cell":"0,0",
				"countdown":{"start_time":0,"end_time":0,"enable_time":0,"start_text":"",
				"end_text":""},"width":1,"height":0.8}
		*/
        activityname = jsonObject.optString("activityname");
        background = jsonObject.optString("background");
        server_jsonstr = jsonObject.optString("server_jsonstr");
        x_record = jsonObject.optString("x_record");
        pic = jsonObject.optString("pic");
        url = jsonObject.optString("url");
        cell = jsonObject.optString("cell");
        arr_type = jsonObject.optString("arr_type");
        // For any other blockType these four fields stay null rather than empty.
        if(blockType== 8){
            title=jsonObject.optString("title");
            discount=jsonObject.optString("discount");
            timeLeft=jsonObject.optString("time_left");
            couponTips=jsonObject.optString("coupon_tips");
        }
        JSONObject countObject = jsonObject.optJSONObject("countdown");
        // optDouble returns NaN for a missing or non-numeric key, so width and height are NaN, not
        // 0, in that case.
        width = (float) jsonObject.optDouble("width");
        height = (float) jsonObject.optDouble("height");

        // Without a countdown object only enable_time is set, to 0; the times stay 0 and the texts
        // stay null.
        if (countObject != null) {
            //是否允许倒计时 0 不允许展示 显示 1允许显示
            enable_time = countObject.optInt("enable_time",0);
            start_time = countObject.optLong("start_time");
            end_time = countObject.optLong("end_time");
            start_text = countObject.optString("start_text");
            end_text = countObject.optString("end_text");
        }else {
            enable_time = 0;
        }

    }
}
