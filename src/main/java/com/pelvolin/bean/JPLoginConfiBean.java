/*
 * Reads five string keys from a JSON object into a serializable bean, storing missing keys as
 * empty strings; the no-argument constructor leaves every field null.
 */
package com.pelvolin.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class JPLoginConfiBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String uid;
    private String mobile;
    private String login_relate;

    private String bind_relate;

    private String create_relate;

    public JPLoginConfiBean() {
        super();
    }

    public JPLoginConfiBean(JSONObject jsonObject) {
        // optString returns an empty string rather than null for absent keys, so callers see ""
        // whenever the object omits a field.
        uid = jsonObject.optString( "uid");
        mobile = jsonObject.optString( "mobile");
        login_relate = jsonObject.optString( "login_relate");
        bind_relate = jsonObject.optString( "bind_relate");
        create_relate = jsonObject.optString( "create_relate");
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLogin_relate() {
        return login_relate;
    }

}
