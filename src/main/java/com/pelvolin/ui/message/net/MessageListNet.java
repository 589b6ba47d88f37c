/*
 * Requests the message overview list by POST and parses the reply into the returned MapBean. On
 * response code "1000" it flattens the nested data.list arrays into MessageBeans and copies the
 * unread counts and the remind switch. Any other code, or an exception while parsing, returns the
 * MapBean from NetEngine without the parsed keys.
 */
package com.pelvolin.ui.message.net;

import android.text.TextUtils;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.message.bean.MessageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageListNet {

    public static MapBean parseMessageData() {
        Map<String, String> map = new HashMap<>();
        Map<String, String> collectCustomParams = NetEngine.collectCustomParams();
        // Forwards the jpYXZZ custom parameter under the key yxzz.
        map.put("yxzz", collectCustomParams.get("jpYXZZ"));
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getUrl("message/lists"), map);
        try {
            // If the response has no data object, dataJson is null and the next access throws. The
            // catch below then returns the MapBean without any parsed keys.
            JSONObject json = mapBean.popJson();
            String error_code = mapBean.getCode();
            if ("1000".equals(error_code)) {
                JSONObject dataJson = json.optJSONObject("data");
                JSONArray listArray = dataJson.optJSONArray("list");
                if (!MiscUtils.isEmpty(listArray)) {
                    List<MessageBean> list = new ArrayList<>();
                    // list is an array of groups, and each group is itself an array of message
                    // objects; the loops flatten them in order.
                    for (int i = 0; i < listArray.length(); i++) {
                        JSONArray array = listArray.optJSONArray(i);
                        if (!MiscUtils.isEmpty(array)) {
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject obj = array.optJSONObject(j);
                                MessageBean bean = new MessageBean(obj);
                                // Only the first message of each group after the first is marked
                                // as a group start. For example, groups [[a,b],[c]] give a=false,
                                // b=false, c=true.
                                if (j == 0 && i > 0) {
                                    bean.setGroup(true);
                                } else {
                                    bean.setGroup(false);
                                }
                                list.add(bean);
                            }
                        }
                    }

                    // Unread counts and the data list are stored only when the list is non-empty.
                    // Missing type or msg fields become 0 through optInt.
                    JSONObject unreadnewsJson = dataJson.optJSONObject("unreadnews");
                    if (!MiscUtils.isNull(unreadnewsJson)) {
                        Map<String, Integer> unreadnewsMap = new HashMap<>();
                        unreadnewsMap.put("type", unreadnewsJson.optInt("type"));
                        unreadnewsMap.put("msg", unreadnewsJson.optInt("msg"));
                        mapBean.put("unreadnews", unreadnewsMap);
                    }
                    mapBean.put("data", list);
                }


                // remind_switch is read even when the list was empty, and it is stored only when
                // it is a non-empty string.
                String remindStr = dataJson.optString("remind_switch");
                if (!TextUtils.isEmpty(remindStr)) {
                    mapBean.put("remind_switch", remindStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }
}
