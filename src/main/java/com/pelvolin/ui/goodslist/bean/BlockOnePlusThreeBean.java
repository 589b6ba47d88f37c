/*
 * Parses a block with a brand header and a child list. The header link and titles come from
 * data.brand_info, and each element of data.child becomes a BlockOnePlusThreeChildBean.
 */
package com.pelvolin.ui.goodslist.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 简单解析BlockOnePlusThreeBean
 */
public class BlockOnePlusThreeBean extends MultiBaseBean {

    /**
     * 1+3的child数组
     */
    public List<BlockOnePlusThreeChildBean> childList;

    public String main_title; // 顶部主标题
    public String sub_title;  // 顶部副标题
    public String jump_url;   // 顶部跳转

    public BlockOnePlusThreeBean(JSONObject jsonObject) {
        super(jsonObject);

        // Created up front, so childList is never null, even when the input or its data is
        // missing.
        childList = new ArrayList<>();
        if (jsonObject != null) {
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                JSONObject headObject = dataObject.optJSONObject("brand_info");
                jump_url = headObject.optString("jump_url");
                main_title = headObject.optString("main_title");
                sub_title = headObject.optString("sub_title");
                JSONArray childArray = dataObject.optJSONArray("child");
                if (childArray != null) {
                    for (int i = 0; i < childArray.length(); i++) {
                        JSONObject childObject = childArray.optJSONObject(i);
                        // Elements that are not objects are passed on as null, keeping one entry
                        // per array index.
                        BlockOnePlusThreeChildBean childBean = new BlockOnePlusThreeChildBean(childObject);
                        childList.add(childBean);
                    }
                }
            }
        }
    }
}
