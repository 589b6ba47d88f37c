/*
 * Builds POST requests for the per-type message detail list and for message deletion. On "1000"
 * the list call parses the reply into SystemMessageBeans under "list" plus the iscontinue flag. On
 * "2002" it copies a button text and a jump url; for other codes the MapBean from NetEngine is
 * returned unchanged.
 */
package com.pelvolin.ui.message.net;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.pelvolin.ui.message.bean.SystemMessageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemMessageListNet {

    public static MapBean parseSystemMessageData(int type, int page) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type + "");
        map.put("page", page + "");
        Map<String, String> collectCustomParams = NetEngine.collectCustomParams();
        map.put("yxzz", collectCustomParams.get("jpYXZZ"));
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getUrl("message/listdetails"), map);
        try {
            JSONObject json = mapBean.popJson();
            String error_code = mapBean.getCode();
            if ("1000".equals(error_code)) {
                // With no data object the response is returned as is, without list or iscontinue.
                if (json == null || json.optJSONObject("data") == null) {
                    return mapBean;
                }
                JSONObject dataJson = json.optJSONObject("data");
                JSONArray listArray = dataJson.optJSONArray("list");
                if (listArray != null) {
                    List<SystemMessageBean> list = new ArrayList<>();
                    for (int i = 0; i < listArray.length(); i++) {
                        JSONObject Json = listArray.optJSONObject(i);
                        // Entries that are not JSON objects are skipped, so the list can be
                        // shorter than the array.
                        if (Json != null) {
                            list.add(new SystemMessageBean(Json));
                        }
                    }
                    mapBean.put("list", list);
                }
                // getInt throws if iscontinue is missing or not numeric. The catch then returns
                // the MapBean with "list" already stored but no iscontinue key.
                mapBean.put("iscontinue", dataJson.getInt("iscontinue"));
            } else if ("2002".equals(mapBean.getCode())) {
                JSONObject dataJson = json.optJSONObject("data");
                if (dataJson != null) {
                    // Code 2002 carries a prompt; optString turns a missing btn_text or jump_url
                    // into an empty string.
                    mapBean.put("btn_text", dataJson.optString("btn_text"));
                    mapBean.put("jump_url", dataJson.optString("jump_url"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * Deletion sends no yxzz parameter, and NetEngine's response is returned unparsed.
     */
    public static MapBean deleteSystemMessage(int type, String msgid) {
        Map<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(type));
        map.put("msgid", msgid);
        return NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getUrl("message/delete"), map);
    }

}
