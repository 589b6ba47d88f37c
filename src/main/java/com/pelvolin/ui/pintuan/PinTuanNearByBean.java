/*
 * Builds a serializable snapshot of a nearby-group response from one JSONObject in a single pass,
 * then exposes the parsed fields through getters. A null object is treated as empty, so every
 * field gets a default and the list is never null.
 */
package com.pelvolin.ui.pintuan;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.pintuan.bean.FlowIntroBean;
import com.pelvolin.ui.pintuan.bean.NearByItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PinTuanNearByBean implements Serializable {
    private String tips;

    private int ab_status;

    private FlowIntroBean flow_intro;

    private List<NearByItemBean> list;

    public PinTuanNearByBean(JSONObject obj) {
        // With no object, optString gives an empty string, optInt gives 0, and FlowIntroBean
        // receives null.
        if (obj == null) {
            obj = new JSONObject();
        }

        tips = obj.optString("tips");
        ab_status = obj.optInt("ab_status");
        flow_intro = new FlowIntroBean(obj.optJSONObject("flow_intro"));
        JSONArray array = obj.optJSONArray("list");
        list = new ArrayList<>();
        if (!MiscUtils.isEmpty(array)) {
            for (int i = 0; i < array.length(); i++) {
                // Entries that are not JSON objects reach NearByItemBean as null, because
                // optJSONObject returns null for them.
                list.add(new NearByItemBean(array.optJSONObject(i)));
            }
        }
    }

    public String getTips() {
        return tips;
    }

    public int getAb_status() {
        return ab_status;
    }

    public FlowIntroBean getFlow_intro() {
        return flow_intro;
    }

    public List<NearByItemBean> getList() {
        return list;
    }
}
