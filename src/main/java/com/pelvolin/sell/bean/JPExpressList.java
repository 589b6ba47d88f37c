/*
 * Groups express company entries under a key, parsing the info array into JPExpressBean objects.
 */
package com.pelvolin.sell.bean;

import com.pelvolin.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPExpressList implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private List<JPExpressBean> info;

    public JPExpressList() {
    }

    /**
     * A null object leaves key and info null; otherwise info is a new list, empty when the array
     * is missing or empty.
     */
    public JPExpressList(JSONObject jsonObject) {
        if(jsonObject!=null) {
            key = jsonObject.optString("key");
            info = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("info");
            if (!Utils.isEmpty(jsonArray)) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each array slot yields one bean, in order. A slot that is not an object
                    // gives optJSONObject null, which the bean constructor turns into a bean with
                    // null fields.
                    info.add(new JPExpressBean(jsonArray.optJSONObject(i)));
                }
            }
        }
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }


    public List<JPExpressBean> getInfo() {
        return info;
    }

    public void setInfo(List<JPExpressBean> info) {
        this.info = info;
    }

}
