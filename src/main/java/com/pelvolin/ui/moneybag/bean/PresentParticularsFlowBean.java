package com.pelvolin.ui.moneybag.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One step of a wallet withdrawal's progress: its title, time, message and state (0 to come,
 * 1 done, 2 in progress, 3 failed).
 */
public class PresentParticularsFlowBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String time;
    public String msg;
    public String dealStatus;

    public PresentParticularsFlowBean(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        title = json.optString("title");
        time = json.optString("time");
        msg = json.optString("msg");
        dealStatus = json.optString("deal_status");
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getMsg() {
        return msg;
    }

    public String getDealStatus() {
        return dealStatus;
    }


}
