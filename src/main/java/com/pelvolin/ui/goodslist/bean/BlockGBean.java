/*
 * Parses a grid block whose "data" array holds groups, each with a type, a height and a "child"
 * array. Every group's children are flattened into one gBeans list of BlockGChildBean. The type
 * field and the inherited height are overwritten for each object group, so the values of the last
 * such group remain. numberType records how many groups the array had.
 */
package com.pelvolin.ui.goodslist.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 简单解析GBean
 */
public class BlockGBean extends MultiBaseBean {

    public List<BlockGChildBean> gBeans;
    /**
     * data 中各项的 type，取最后一项的值
     */
    public int type;
    /**
     * data 数组长度为1时为1，为2时为2，其余为0
     */
    public int numberType;

    public BlockGBean(JSONObject jsonObject) {
        super(jsonObject);
        // Created before the null check, so gBeans is never null, even for a null input.
        gBeans = new ArrayList<>();
        if (jsonObject != null) {
            JSONArray array = jsonObject.optJSONArray("data");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject childObj = array.optJSONObject(i);
                    if (childObj != null) {
                        type = childObj.optInt("type");
                        // 第一步，设置高度
                        height = (float) childObj.optDouble("height", 0f);
                        // A missing or zero height becomes 1, e.g. {"height":0} stores 1.0 and
                        // {"height":0.4} stores 0.4.
                        height = height == 0 ? 1f : height;

                        // 第二步，解析GBean Object
                        JSONArray cArray = childObj.optJSONArray("child");
                        for (int j = 0; cArray != null && j < cArray.length(); j++) {
                            JSONObject gCObject = cArray.optJSONObject(j);
                            BlockGChildBean bean = new BlockGChildBean(gCObject);
                            gBeans.add(bean);

                        }

                    }
                }
                // Counts all array entries, including non-object ones skipped above: 1 gives 1, 2
                // gives 2, and 0 or 3 and more give 0.
                if (array.length() == 1) {
                    numberType = 1;
                } else if (array.length() == 2) {
                    numberType = 2;
                } else {
                    numberType = 0;
                }

            }
        }
    }

    @Override
    public List<String> getServerJsonList() {
        List<String> list = new ArrayList<>();
        if (gBeans != null && gBeans.size() > 0) {
            for (BlockGChildBean bean : gBeans) {
                // Added without an empty check, so the list has exactly one entry per child.
                list.add(bean.server_jsonstr);
            }
        }
        return list;
    }
}
