/*
 * Parses one grid cell that holds a "cell" position, width and height ratios, and a "child" array
 * of BlockMultiChildSubBean items. blockType is passed down so type-specific fields are read.
 * getServerJsonList gathers the sub items' non-empty tracking strings.
 */
package com.pelvolin.ui.goodslist.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 简单解析BlockMultiChildBean
 */
public class BlockMultiChildBean implements Serializable{

    public List<BlockMultiChildSubBean> subs;
    /**
     * 宽度占比，子view的参考
     */
    public float width;

    /**
     * 高度占比，子view的参考
     */
    public float height;

    public String cell;

    public BlockMultiChildBean(JSONObject jsonObject, int blockType) {
        // { cell   string 显示位置 ， 如 0,1 ,width string 宽带占比/ height 高度占比 如：{“child":[{"activityname":"","background":"","server_jsonstr":"","x_record":"","pic":"","url":"","cell":"0,0"]}
        cell = jsonObject.optString("cell");
        String widthStr = jsonObject.optString("width");
        String heightStr = jsonObject.optString("height");

        try {
            // Float.parseFloat throws on an empty or non-numeric string, e.g. a missing "width".
            // The catch below then leaves width and height at 0 and subs null, since the child
            // array is read only after both parses.
            width = Float.parseFloat(widthStr);
            height = Float.parseFloat(heightStr);
            JSONArray array = jsonObject.optJSONArray("child");
            if (array != null) {
                subs = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // A non-object element throws, which ends the loop with subs holding only the
                    // items before it.
                    JSONObject subObject = array.getJSONObject(i);
                    BlockMultiChildSubBean bean = new BlockMultiChildSubBean(subObject, blockType);
                    subs.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public List<String> getServerJsonList() {
        List<String> list = new ArrayList<>();
        // Returns an empty list when subs is null or empty.
        if (subs != null&& subs.size() != 0) {
            for (BlockMultiChildSubBean b : subs) {
                if (!TextUtils.isEmpty(b.server_jsonstr)) {
                    list.add(b.server_jsonstr);
                }
            }
        }
        return list;
    }
}
