/*
 * Holds one record of the after-sales progress flow: title, time, message and deal status strings
 * read from JSON.
 */
package com.pelvolin.aftersales.apply.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesFlowBean implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * fail to deserialize.
     */
    public static final long serialVersionUID = 1L;
    private String title;
    private String time;
    private String msg;
    private String dealStatus;

    public AftersalesFlowBean(JSONObject flowobj){
        // A null object leaves all four getters returning null.
        if (null != flowobj){
            title = flowobj.optString("title");
            time = flowobj.optString("time");
            msg = flowobj.optString("msg");
            dealStatus = flowobj.optString("dealStatus");
        }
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
