/*
 * Parses a negotiation response: the "list" array into records, the "available" object into a
 * string map, and a top-level id. The list and map are created before the null check, so their
 * getters return non-null collections even for null JSON. A missing "available" leaves the map
 * empty, while a present one always yields all four keys, with "" for any that are absent.
 */
package com.pelvolin.aftersales.negotiation.bean;

import com.base.http.utils.MiscUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 协商情况
 */
public class AftersalesNegotiationBean implements Serializable {


    private List<AftersalesLotterInfo> lists;

    private int consult_max_id;

    private Map<String, String> availableMap;

    public AftersalesNegotiationBean(JSONObject jsonObject) {
        lists = new ArrayList<>();
        availableMap = new HashMap<String, String>();
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            if (!MiscUtils.isEmpty(jsonArray)) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    lists.add(new AftersalesLotterInfo(jsonArray.optJSONObject(i)));
                }
            }
            JSONObject availableObject = jsonObject.optJSONObject("available");
            if (availableObject != null) {
                // Every value is stored as a string, so isClose is kept as text rather than a
                // boolean.
                availableMap.put("btn", availableObject.optString("btn"));
                availableMap.put("jumpUrl", availableObject.optString("jumpUrl"));
                availableMap.put("content", availableObject.optString("content"));
                availableMap.put("isClose", availableObject.optString("isClose"));
            }
            // optInt gives 0 when the key is absent or not numeric.
            consult_max_id = jsonObject.optInt("consult_max_id");
        }
    }

    public List<AftersalesLotterInfo> getLists() {
        return lists;
    }

    public int getConsult_max_id() {
        return consult_max_id;
    }

    public Map<String, String> getAvailableMap() {
        return availableMap;
    }
}
