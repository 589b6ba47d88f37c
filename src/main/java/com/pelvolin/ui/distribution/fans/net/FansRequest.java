/*
 * Fetches one page of fans from the UserFans/getMyFans endpoint, sending uid, type and page as
 * parameters. On code "1000" it parses the response's data object into the MapBean under list,
 * fans_count and has_more_page, which the presenter reads back. Any exception during parsing is
 * printed, and the MapBean is returned with whatever keys were already put.
 */
package com.pelvolin.ui.distribution.fans.net;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.pelvolin.ui.distribution.fans.bean.FansBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FansRequest {
    public static MapBean fetchFans(String uid, int type, int page) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("type", String.valueOf(type));
        map.put("page", String.valueOf(page));
        MapBean mapBean = NetEngine.request(ApiUrls.buildUrl("UserFans/getMyFans"), map);

        try {
            JSONObject object = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject data = object.optJSONObject("data");
                List<FansBean> list = new ArrayList<>();
                JSONArray jArr = data.optJSONArray("list");
                // A missing list or count array yields an empty list rather than null.
                if (jArr != null) {
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject jObj = jArr.optJSONObject(i);
                        // A null array entry still becomes a FansBean with empty fields, because
                        // the constructor treats null as an empty object.
                        list.add(new FansBean(jObj));
                    }
                }
                mapBean.put("list", list);

                List<String> fans_count = new ArrayList<>();
                JSONArray fans_jArr = data.optJSONArray("fans_count");
                if (fans_jArr != null) {
                    for (int i = 0; i < fans_jArr.length(); i++) {
                        String countStr = fans_jArr.optString(i);
                        fans_count.add(countStr);
                    }
                }
                mapBean.put("fans_count", fans_count);
                mapBean.put("has_more_page", data.optInt("has_more_page"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }
}
