/*
 * Holds a status name, a description and four optional sub-texts taken from a "desc" JSON object
 * and its nested "subDesc". A null object leaves every field null. If "subDesc" is missing, only
 * statusName and desc get values, and the rest stay null.
 */
package com.pelvolin.aftersales.detail.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesDescBean implements Serializable {
    private String statusName;
    private String desc;
    private String txt;
    private String pass;
    private String reject;
    private String undealt;

    public AftersalesDescBean(JSONObject descObj){
        if(descObj != null){
            // optString returns an empty string for a missing key, so once the object exists these
            // fields are never null.
            statusName = descObj.optString("statusName");
            desc = descObj.optString("desc");

            JSONObject subDescObj = descObj.optJSONObject("subDesc");
            if(subDescObj != null){
                txt = subDescObj.optString("txt");
                pass = subDescObj.optString("pass");
                reject = subDescObj.optString("reject");
                undealt = subDescObj.optString("undealt");
            }
        }
    }

    public String getReject() {
        return reject;
    }

    public String getUndealt() {
        return undealt;
    }

    public String getPass() {
        return pass;
    }

    public String getTxt() {
        return txt;
    }

    public String getDesc() {
        return desc;
    }

    public String getStatusName() {
        return statusName;
    }
}
