/*
 * Holds one push message parsed from a JSON object. The constructor copies each known key into a
 * field and keeps the whole object as a string, and the getters hand the values to callers. Every
 * read uses an opt method, so missing keys come out as org.json defaults: empty strings for text
 * and zero for numbers. Three helpers turn the hex color strings into Android-style ARGB ints, and
 * the nested BgData groups the fields found under the "bgData" key.
 */
package com.pelvolin.ui.push.bean;

import com.base.http.utils.MiscUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class HttpPushMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    private String push_id;
    private String group_id;
    private String app_name;
    private String content;
    private String content_color;
    private String title;
    private String title_color;
    private String bg_pic;//背景图
    private String bg_color;
    private int msg_type;
    private int cssType;//模板类型
    private String custom_property;
    private long expiredTime;
    private String icon;
    private int isshow;
    private long showTime;
    private int sound;
    private String sign;//通知签名
    private int isVibrate;

    private BgData bgData;
    /**
     * The whole source object as text, set once by the constructor. There is no setter, so it
     * stays null when the constructor skipped parsing.
     */
    private String jsonStr;

    public HttpPushMessage(JSONObject jsonObj) {
        // Fields are filled only when MiscUtils.isNull does not report the object as null.
        // Otherwise every field keeps its Java default, and bgData stays null until getBgData
        // creates one.
        if (!MiscUtils.isNull(jsonObj)) {
            jsonStr = jsonObj.toString();//原始json字符串
            push_id = jsonObj.optString("push_id");
            group_id = jsonObj.optString("group_id");
            app_name = jsonObj.optString("app_name");
            content = jsonObj.optString("content");
            content_color = jsonObj.optString("content_color");
            title = jsonObj.optString("title");
            title_color = jsonObj.optString("title_color");
            bg_pic = jsonObj.optString("bg_pic");
            bg_color = jsonObj.optString("bg_color");
            msg_type = jsonObj.optInt("msg_type");
            cssType = jsonObj.optInt("cssType");
            icon = jsonObj.optString("icon");
            showTime = jsonObj.optLong("showTime");
            expiredTime = jsonObj.optLong("expiredTime");
            custom_property = jsonObj.optString("custom_property");
            sound = jsonObj.optInt("sound");
            sign = jsonObj.optString("sign");
            // The JSON key is camel-case "isShow" while the field is "isshow", so renaming either
            // side breaks the mapping.
            isshow = jsonObj.optInt("isShow");
            // A BgData is always built here, even when the key is absent: optJSONObject then
            // yields null and the BgData keeps its zero and null defaults.
            bgData = new BgData(jsonObj.optJSONObject("bgData"));
            isVibrate = jsonObj.optInt("isVibrate");
        }
    }

    public String getPush_id() {
        return push_id;
    }

    public void setPush_id(String push_id) {
        this.push_id = push_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_color() {
        return content_color;
    }

    public void setContent_color(String content_color) {
        this.content_color = content_color;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_color() {
        return title_color;
    }

    public void setTitle_color(String title_color) {
        this.title_color = title_color;
    }

    /**
     * Drops any '#', parses content_color as hex, then subtracts 0x1000000 so a six-digit RGB
     * value gets alpha FF. For example, "#FF0000" gives 0xFF0000 = 16711680, and 16711680 minus
     * 16777216 is -65536, which is 0xFFFF0000, opaque red. A null, empty or non-hex string, or
     * eight hex digits above 0x7FFFFFFF, throws inside the try and yields 0.
     */
    public int getIntContent_color() {
        int color = 0;
        try {
            color = Integer.parseInt(content_color.replace("#", ""), 16) - 0x1000000;
        } catch (Exception e) {
        }
        return color;
    }

    /**
     * Same conversion as getIntContent_color, applied to title_color, with 0 on any parse failure.
     */
    public int getIntTitle_color() {
        int color = 0;
        try {
            color = Integer.parseInt(title_color.replace("#", ""), 16) - 0x1000000;
        } catch (Exception e) {
        }

        return color;
    }

    public String getBg_pic() {
        return bg_pic;
    }

    public void setBg_pic(String bg_pic) {
        this.bg_pic = bg_pic;
    }

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    /**
     * Same conversion for bg_color. "#000000" gives 0 - 0x1000000 = 0xFF000000, opaque black,
     * which differs from the 0 returned on failure.
     */
    public int getIntBg_color() {
        int color = 0;
        try {
            color = Integer.parseInt(bg_color.replace("#", ""), 16) - 0x1000000;
        } catch (Exception e) {
        }
        return color;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public int getCssType() {
        return cssType;
    }

    public void setCssType(int cssType) {
        this.cssType = cssType;
    }

    public String getCustom_property() {
        return custom_property;
    }

    public void setCustom_property(String custom_property) {
        this.custom_property = custom_property;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public int getSound() {
        return sound;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getIsshow() {
        return isshow;
    }

    public void setIsshow(int isshow) {
        this.isshow = isshow;
    }

    /**
     * Never returns null. When the constructor did not run its parsing branch, or setBgData stored
     * null, an empty BgData is created and kept for later calls.
     */
    public BgData getBgData() {
        if (bgData == null) {
            bgData = new BgData();
        }
        return bgData;
    }

    public void setBgData(BgData bgData) {
        this.bgData = bgData;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public int getIsVibrate() {
        return isVibrate;
    }

    /**
     * Being a non-static inner class, each instance holds a reference to its enclosing
     * HttpPushMessage, which Java serialization writes out along with it.
     */
    public class BgData implements Serializable {
        private int request_type;
        private long start_time;
        private long end_time;
        private String push_token;


        public BgData() {
        }


        /**
         * A null argument leaves request_type and both times at 0 and push_token null. For a
         * non-null object, keys missing inside it read as 0 or an empty string.
         */
        public BgData(JSONObject bgDataObj) {

            if (bgDataObj != null) {
                request_type = bgDataObj.optInt("request_type");
                start_time = bgDataObj.optLong("start_time");
                end_time = bgDataObj.optLong("end_time");
                push_token = bgDataObj.optString("push_token");
            }

        }

        public int getRequest_type() {
            return request_type;
        }

        public long getStart_time() {
            return start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public String getPush_token() {
            return push_token;
        }

        @Override
        public String toString() {
            return "{request_type=" + request_type + ",start_time=" + start_time + ",end_time=" + end_time + ",push_token=" + push_token + "}";
        }
    }

}
