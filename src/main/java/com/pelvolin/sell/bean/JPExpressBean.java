/*
 * One express company entry (a name, a code and a link) read from JSON; JPExpressList builds a
 * list of these.
 */
package com.pelvolin.sell.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class JPExpressBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String companyname;
    private String code;
    private String comurl;

    public JPExpressBean() {
    }

    /**
     * Absent keys become empty strings through optString; a null object leaves all three fields
     * null.
     */
    public JPExpressBean(JSONObject jsonObject) {
        if(jsonObject!=null) {
            companyname = jsonObject.optString("companyname");
            code = jsonObject.optString("code");
            comurl = jsonObject.optString("comurl");
        }
    }

    public String getCompanyname() {
        return companyname;
    }


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }


}
