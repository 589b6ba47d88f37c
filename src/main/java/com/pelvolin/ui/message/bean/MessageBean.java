package com.pelvolin.ui.message.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One entry of the message centre (message/lists): a message category with its newest message,
 * its unread count (num; pointtype 1 shows a dot instead of the number) and the row layout its
 * own list uses (list_template). group marks the first entry of a new group.
 */
public class MessageBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private String title = "";
    private String content = "";
    private String showtime = "";
    private String iconurl = "";
    private int num;
    private int pointtype;
    private int list_template;
    private boolean group;

    public MessageBean(JSONObject json) {
        if (json != null) {
            type = json.optInt("type");
            title = json.optString("title");
            content = json.optString("content");
            showtime = json.optString("showtime");
            iconurl = json.optString("iconurl");
            num = json.optInt("num");
            pointtype = json.optInt("pointtype");
            list_template = json.optInt("list_template");
        }
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getShowtime() {
        return showtime;
    }

    public String getIconurl() {
        return iconurl;
    }

    public int getNum() {
        return num;
    }

    public int getPointtype() {
        return pointtype;
    }

    public int getList_template() {
        return list_template;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }
}
