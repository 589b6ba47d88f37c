/*
 * Holds one carrier choice (name, code, URL) read from a JSON object, and is Serializable so it
 * can travel in an Intent extra.
 */
package com.pelvolin.aftersales.delivery.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesExpressBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String companyname;
    private String code;
    private String comurl;

    public AftersalesExpressBean(JSONObject data) {
        if (data != null) {
            // Reads the lowercase key "companyname", unlike the delivery bean's "companyName".
            companyname = data.optString("companyname");
            code = data.optString("code");
            comurl = data.optString("comurl");
        }
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getCode() {
        return code;
    }

    public String getComurl() {
        return comurl;
    }
}
