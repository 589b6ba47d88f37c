/*
 * Requests the category list for one item id and stores the parsed ClassifyBean list under
 * "classify", along with the "jump_url" string, on the returned MapBean.
 */
package com.pelvolin.ui.goodslist.net;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.pelvolin.ui.goodslist.bean.ClassifyBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类列表接口
 */

public class ClassifyNet {

    /**
     * When isRequestJumpZhe is true, "&jump_zhe=1" is appended after buildUrl has expanded the
     * template. The item id is passed both as the ${item} placeholder and in the parameter map.
     */
    public static MapBean getClassifyList(String item, boolean isRequestJumpZhe) {
        Map<String, String> map = new HashMap<>();
        map.put("item", item);//分类Id

        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET,
                ApiUrls.buildUrl("category/main/list?app_name=${jpAppName}&app_version=${jpAppVersion}&pf=${jpPlatform}&item=${item}") + (isRequestJumpZhe ? "&jump_zhe=1" : ""), map);
        JSONObject json = mapBean.popJson();
        try {
            if (json != null) {
                // getJSONObject and getJSONArray throw when "data" or "category" is missing. The
                // catch then leaves the MapBean without "classify" or "jump_url".
                JSONObject data = json.getJSONObject("data");
                JSONArray category = data.getJSONArray("category");

                List<ClassifyBean> classifyList = new ArrayList<>();
                // "classify" is put only for a non-empty category array, and null entries are
                // skipped, so the list can be shorter than the array.
                if (category != null && category.length() > 0) {
                    int length = category.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObj = category.optJSONObject(i);
                        if (jsonObj != null) {
                            ClassifyBean classifyBean = new ClassifyBean(jsonObj);
                            classifyList.add(classifyBean);
                        }
                    }
                    mapBean.put("classify", classifyList);
                }
                // jump_url is stored whenever "data" parsed, even when the category array was
                // empty, and is an empty string when absent.
                mapBean.put("jump_url", data.optString("jump_url"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapBean;
    }
}
