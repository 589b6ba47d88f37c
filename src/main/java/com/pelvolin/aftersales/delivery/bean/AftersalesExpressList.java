/*
 * Parses one group of carriers: a key and the carrier beans under it, built from the "info" array.
 */
package com.pelvolin.aftersales.delivery.bean;

import com.base.http.utils.MiscUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesExpressList implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private List<AftersalesExpressBean> info;

    /**
     * When data is null, info stays null as well, so callers of getInfo must handle a null list.
     */
    public AftersalesExpressList(JSONObject data) {
        if (data != null) {
            key = data.optString("key");
            info = new ArrayList<AftersalesExpressBean>();
            JSONArray infoList = data.optJSONArray("info");
            if (!MiscUtils.isEmpty(infoList)) {
                for (int i = 0; i < infoList.length(); i++) {
                    // Each slot is wrapped even if it is not an object. AftersalesExpressBean
                    // accepts null and then leaves all three fields null.
                    AftersalesExpressBean bean = new AftersalesExpressBean(infoList.optJSONObject(i));
                    info.add(bean);
                }
            }
        }
    }

    public String getKey() {
        return key;
    }

    public List<AftersalesExpressBean> getInfo() {
        return info;
    }
}
