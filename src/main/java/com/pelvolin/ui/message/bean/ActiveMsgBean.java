package com.pelvolin.ui.message.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One row of an activity message (ad_list): its title, picture and the link it opens.
 */
public class ActiveMsgBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title = "";
    private String pic = "";
    private String locationurl = "";

    public ActiveMsgBean(JSONObject json) {
        title = json.optString("title");
        pic = json.optString("pic");
        locationurl = json.optString("locationurl");
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getLocationurl() {
        return locationurl;
    }
}
