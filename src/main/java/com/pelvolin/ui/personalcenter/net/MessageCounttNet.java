/*
 * Wraps the message endpoints: each method builds a form map, sends it with NetEngine.post2 and,
 * when the reply code is "1000", replaces the raw JSON "data" with typed beans stored back in the
 * same MapBean, which is then returned. A parsing exception is printed and the MapBean is still
 * returned, so callers check both the code and whether "data" is present.
 */
package com.pelvolin.ui.personalcenter.net;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.PropertyConfig;
import com.pelvolin.ui.login.manager.LoginManager;
import com.pelvolin.ui.personalcenter.bean.PersonalCenterRedBean;

import com.base.http.utils.ApiUrls;
import com.pelvolin.ui.personalcenter.bean.JPMessageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageCounttNet {

    /**
     * Sends the sign time from the property config, the "jpYXZZ" custom parameter and the user
     * level. On success "data" becomes a PersonalCenterRedBean and "is_request_sync" holds the
     * server flag, which optInt turns into 0 when the field is absent.
     */
    public static MapBean getMessageCount(String url) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("signtime",
                String.valueOf(PropertyConfig.getInstance().load().getProperty("sign")));
        String yxzz = NetEngine.collectCustomParams().get("jpYXZZ");
        params.put("yxzz", yxzz);
        params.put("ul_level", LoginManager.getInstance().getUserLevel() + "");
        MapBean myData = NetEngine.post2(url, params);

        try {
            JSONObject resObj = myData.popJson();
            if ("1000".equals(myData.getCode())) {
                JSONObject data = resObj.optJSONObject("data");
                myData.put("data", new PersonalCenterRedBean(data));
                myData.put("is_request_sync", data.optInt("is_request_sync"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myData;
    }

    /**
     * One page (10 messages) of the user's messages; on code "1000" "data" holds the list.
     */
    public static MapBean getMessageListData(String uid, int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("page", String.valueOf(page));
        MapBean response = NetEngine.post2(ApiUrls.getUrl("Message/getMessages"), params);
        try {
            JSONObject result = response.popJson();
            if ("1000".equals(response.getCode())) {
                JSONArray data = result.optJSONArray("data");
                // When the array is missing, "data" is left unset, so the caller gets the response
                // without a list.
                if (data != null) {
                    List<JPMessageBean> list = new ArrayList<JPMessageBean>();
                    for (int i = 0; i < data.length(); i++) {
                        list.add(new JPMessageBean(data.optJSONObject(i)));
                    }
                    response.put("data", list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Deletes the messages whose ids are listed (comma separated); the answer's code tells.
     */
    public static MapBean getDelMessage(String ids) {
        // Nothing is parsed here; the caller reads the code of the returned MapBean.
        Map<String, String> params = new HashMap<String, String>();
        params.put("ids", ids);
        return NetEngine.post2(ApiUrls.getUrl("Message/deleteMessage"), params);
    }
}
