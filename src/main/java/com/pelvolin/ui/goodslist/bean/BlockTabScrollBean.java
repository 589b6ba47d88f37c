/*
 * Parses a tab-scrolling block. From "data" it reads a custom flag, four d-prefixed strings, and a
 * "child" array mapped in order to ScrollTabBean entries.
 */
package com.pelvolin.ui.goodslist.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlockTabScrollBean extends MultiBaseBean {
    public int custom;
    public String dtitle;
    public String dtext;
    public String dsign;
    public String dlink;

    /**
     * Initialised empty, so the field is never null. It stays empty when "data" or "child" is
     * missing.
     */
    public List<ScrollTabBean> tabList=new ArrayList<>();

    public BlockTabScrollBean(JSONObject jsonObject) {
        super(jsonObject);
        if (null != jsonObject) {
            JSONObject dataObj = jsonObject.optJSONObject("data");
            if (null != dataObj) {
                // custom defaults to 1, not 0, when the key is missing, so an absent value behaves
                // the same as an explicit 1.
                custom = dataObj.optInt("custom", 1);
                dtitle = dataObj.optString("dtitle");
                dtext = dataObj.optString("dtext");
                dsign = dataObj.optString("dsign");
                dlink = dataObj.optString("dlink");
                JSONArray tabArray = dataObj.optJSONArray("child");
                if (null != tabArray) {
                    for (int i = 0; i < tabArray.length(); i++) {
                        ScrollTabBean tabBean = new ScrollTabBean(tabArray.optJSONObject(i));
                        tabList.add(tabBean);
                    }
                }
            }
        }
    }
}
