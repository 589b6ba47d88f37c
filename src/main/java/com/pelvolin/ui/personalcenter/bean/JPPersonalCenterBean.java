/*
 * Holds the personal center column list, parsed by fastjson into JPCenterColumnBean objects,
 * together with a show_type. One constructor takes the raw array; the other takes an object that
 * carries show_type and list.
 */
package com.pelvolin.ui.personalcenter.bean;

import com.alibaba.fastjson.JSON;
import com.base.http.utils.MiscUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPPersonalCenterBean implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Defaults to 1. The array constructor never changes it, and the object constructor falls back
     * to 1 when the key is missing.
     */
    private int show_type = 1;
    public List<JPCenterColumnBean> centerColumn;

    public JPPersonalCenterBean(JSONArray jsonArray) {
        if (jsonArray != null) {
            // A null array leaves centerColumn null, while a non-null empty array gives an empty
            // list.
            centerColumn = new ArrayList<JPCenterColumnBean>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JPCenterColumnBean ccb = JSON.parseObject(jsonArray.optJSONObject(i).toString(), JPCenterColumnBean.class);
                centerColumn.add(ccb);
            }
        }
    }

    public JPPersonalCenterBean(JSONObject dataObj) {
        if (dataObj != null) {
            show_type = dataObj.optInt("show_type", 1);
            JSONArray arrColumn = dataObj.optJSONArray("list");
            // A missing or empty list leaves centerColumn null rather than an empty list.
            if (!MiscUtils.isEmpty(arrColumn)) {
                centerColumn = JSON.parseArray(arrColumn.toString(), JPCenterColumnBean.class);
            }
        }
    }

    public List<JPCenterColumnBean> getCenterColumn() {
        return centerColumn;
    }

    public int getShow_type() {
        return show_type;
    }

    @Override
    public String toString() {
        return "JPPersonalCenterBean{" +
                "centerColumn=" + centerColumn +
                "show_type=" + show_type +
                '}';
    }
}
