/*
 * Holds the real-name verification status read from JSON, with the name and ID passed through
 * MiscUtils.decrypt before they are stored.
 */
package com.pelvolin.ui.personalcenter.bean;

import com.base.http.utils.MiscUtils;

import org.json.JSONObject;

/**
 * 身份证认证状态
 */
public class RealNameAuthenticationBean {
    private int is_real_name;
    private String cardname, cardid;
    private String msg;

    public RealNameAuthenticationBean(JSONObject data) {
        // A null input is replaced by an empty object, so is_real_name becomes 0 and msg empty
        // instead of the constructor throwing.
        if (data == null)
            data = new JSONObject();

        is_real_name = data.optInt("is_real_name");
        cardname = MiscUtils.decrypt(data.optString("cardname"));
        cardid = MiscUtils.decrypt(data.optString("cardid"));
        msg = data.optString("msg");
    }

    public int getIs_real_name() {
        return is_real_name;
    }

    public String getCardname() {
        return cardname;
    }

    public String getCardid() {
        return cardid;
    }

    public String getMsg() {
        return msg;
    }
}
