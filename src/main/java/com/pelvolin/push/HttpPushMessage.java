/*
 * Holds one push message read from a JSON object. The constructor copies each known key into a
 * field, and plain getters and setters expose the fields. Three extra getters turn the stored hex
 * color strings into int colors, falling back to 0. The fixed serialVersionUID lets a serialized
 * instance still read back after fields are added; the new fields get default values.
 */
package com.pelvolin.push;

import com.pelvolin.util.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class HttpPushMessage implements Serializable{
    private static final long serialVersionUID = 1L;

    private String custom_property;
    private String push_id;
    private String group_id;
    private String app_name;
    private String content_color;
    private String title_color;
    private String bg_color;

    private String content;
    private String title;
    private String bg_pic;
    private String icon;

    private int msg_type;
    private int sound;
    private int cssType;
    
    private long showTime;
    private long expiredTime;

    /**
     * Unless Utils.isEmpty reports the object empty, keys are read with opt accessors. A missing
     * key gives "" for strings and 0 for numbers instead of throwing. An empty object leaves
     * strings null and numbers 0.
     */
    public HttpPushMessage(JSONObject mJson) {
        if (!Utils.isEmpty(mJson)) {
            push_id = mJson.optString("push_id");
            group_id = mJson.optString("group_id");
            app_name = mJson.optString("app_name");
            content = mJson.optString("content");
            content_color = mJson.optString("content_color");
            title = mJson.optString("title");
            title_color = mJson.optString("title_color");
            bg_pic = mJson.optString("bg_pic");
            bg_color = mJson.optString("bg_color");
            msg_type = mJson.optInt("msg_type");
            cssType = mJson.optInt("cssType");
            icon = mJson.optString("icon");
            showTime = mJson.optLong("showTime");
            expiredTime = mJson.optLong("expiredTime");
            custom_property = mJson.optString("custom_property");
            sound = mJson.optInt("sound");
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

    // 把十六进制颜色串解析为带不透明alpha的颜色值，解析失败时返回0
    public int getIntContent_color() {
        // E.g. "#FF0000" parses to 0xFF0000, and subtracting 0x1000000 gives -65536, i.e.
        // 0xFFFF0000. An eight-digit value such as "80FF0000" is beyond int range and throws, so
        // it returns 0, as do null and "".
        try {
            return Integer.parseInt(content_color.replace("#", ""), 16) - 0x1000000;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same conversion and fallback as getIntContent_color, applied to title_color.
     */
    public int getIntTitle_color() {
        try {
            return Integer.parseInt(title_color.replace("#", ""), 16) - 0x1000000;
        } catch (Exception e) {
            return 0;
        }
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
     * Same conversion for bg_color; the 0 fallback, read as an ARGB color, has zero alpha.
     */
    public int getIntBg_color() {
        try {
            return Integer.parseInt(bg_color.replace("#", ""), 16) - 0x1000000;
        } catch (Exception e) {
            return 0;
        }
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

    public int getSound(){
        return sound;
    }

    public void setSound(int sound){
        this.sound=sound;
    }
}
