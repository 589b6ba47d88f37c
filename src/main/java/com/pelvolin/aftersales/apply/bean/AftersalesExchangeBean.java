/*
 * Parses a titled block of content from JSON together with its operation entries, building one
 * AftersalesOprateBean per element of the "operate" array.
 */
package com.pelvolin.aftersales.apply.bean;

import com.pelvolin.aftersales.detail.bean.AftersalesOprateBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesExchangeBean implements Serializable {

    private String title;
    private String content;
    private List<AftersalesOprateBean> obs = new ArrayList<>();

    public AftersalesExchangeBean(JSONObject obj) {
        if (null != obj) {
            title = obj.optString("title");
            content = obj.optString("content");
            JSONArray oprateArray = obj.optJSONArray("operate");
            if (oprateArray != null && oprateArray.length() > 0) {
                for (int i = 0; i < oprateArray.length(); i++) {
                    // optJSONObject yields null for a non-object element, and that value goes to
                    // the AftersalesOprateBean constructor as is; no element is skipped, so obs
                    // has one entry per array element.
                    AftersalesOprateBean oprateBean = new AftersalesOprateBean(oprateArray.optJSONObject(i));
                    obs.add(oprateBean);
                }
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<AftersalesOprateBean> getObs() {
        return obs;
    }
}
