/*
 * Parses a text block whose "data" is an array, and only the first object of that array is read.
 * That object supplies the mode, picture, jump link, the inherited statistics fields, and a
 * "child" array of BlockTextItemBean items. getServerJsonList returns the block's own server
 * string followed by each item's string.
 */
package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlockTextBean extends MultiBaseBean implements Serializable {

    public int mode;
    public String pic;
    public String url;


    public List<BlockTextItemBean> items = new ArrayList<BlockTextItemBean>();

    public BlockTextBean(JSONObject jsonObject) {
        super(jsonObject);
        if (null != jsonObject) {
            JSONArray dataArray = jsonObject.optJSONArray("data");

            // Requires the first element to be a JSON object. Otherwise every field keeps its
            // default and items stays empty.
            if (null != dataArray && null != dataArray.optJSONObject(0)) {
                JSONObject dataObj = dataArray.optJSONObject(0);

                mode = dataObj.optInt("mode");
                pic = dataObj.optString("pic");
                url = dataObj.optString("jump_url");

                // These five lines fill the inherited statistics fields from the first data object
                // rather than from the outer JSON.
                x_record = dataObj.optString("x_record");
                activityname = dataObj.optString("activityname");
                server_jsonstr = dataObj.optString("server_jsonstr");
                zg_event = dataObj.optString("zg_event");
                zg_json = dataObj.optString("zg_json");

                JSONArray itemArray = dataObj.optJSONArray("child");
                if (null != itemArray) {
                    for (int i = 0; i < itemArray.length(); i++) {
                        BlockTextItemBean bean = new BlockTextItemBean(itemArray.optJSONObject(i));
                        items.add(bean);
                    }
                }
            }
        }
    }

    public List<String> getServerJsonList() {
        List<String> serverJsonList = new ArrayList<>();
        // Unlike the other blocks, this list keeps null or empty values. For example, two items
        // always give three entries, with the block's own string first.
        serverJsonList.add(server_jsonstr);
        for (BlockTextItemBean bean : items) {
            serverJsonList.add(bean.server_jsonstr);
        }
        return serverJsonList;
    }

}
