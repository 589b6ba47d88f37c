/*
 * Parses a mixed scrolling block. Under "data" it reads a "more" string, a "style" number kept as
 * scrollType, and a "child" array mapped in order to ScrollItemBean entries. getServerJsonList
 * collects the non-empty server strings of those entries.
 */
package com.pelvolin.ui.goodslist.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * *
 * 混合滚动
 */

public class BlockScrollMultiBean extends MultiBaseBean {

    /**
     * Null when "data" or its "child" array is absent. An empty array gives an empty list.
     */
    public List<ScrollItemBean> scrollItemList;

    public String more;

    public int scrollType;

    public BlockScrollMultiBean(JSONObject jsonObject) {
        super(jsonObject);
        if (null != jsonObject) {

            JSONObject dataObj = jsonObject.optJSONObject("data");
            if (null != dataObj) {
                more = dataObj.optString("more");
                // The JSON key is "style" even though the field is named scrollType. The value is
                // 0 when the key is missing.
                scrollType = dataObj.optInt("style");

                JSONArray slideArray = dataObj.optJSONArray("child");
                if (null != slideArray) {
                    scrollItemList = new ArrayList<>();
                    for (int i = 0; i < slideArray.length(); i++) {
                        ScrollItemBean scrollItemBean = new ScrollItemBean(slideArray.optJSONObject(i));
                        scrollItemList.add(scrollItemBean);
                    }
                }
            }
        }
    }

    public List<String> getServerJsonList() {
        List<String> list_series_bean = new ArrayList<>();

        if (null != scrollItemList && scrollItemList.size() > 0) {
            for (ScrollItemBean obj : scrollItemList) {
                // Entries whose value is null or empty are left out. The returned list is never
                // null.
                if (!TextUtils.isEmpty(obj.getServer_jsonstr())) {
                    list_series_bean.add(obj.getServer_jsonstr());
                }
            }
        }

        return list_series_bean;
    }

}
